/*
 * Groups a float delivery rating, one comment for the delivery itself, a list of further comments
 * and a text and URL pair, all through plain accessors with no logic between them.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

/** Comments to publish for an order, with the delivery rating. */
public class DeliveryVotes {

    /**
     * A primitive float, so it reads 0.0f rather than null until it is set.
     */
    private float DeliveryEvaluate;
    private EPubComment DeliveryVote;
    private String SendUbText;
    private String SendUbUrl;
    /**
     * Not initialised, so getVotes returns null until setVotes runs. The getter hands out the
     * stored list itself, so changes made through it change this object.
     */
    private ArrayList<EPubComment> Votes;

    public float getDeliveryEvaluate() {
        return DeliveryEvaluate;
    }

    public void setDeliveryEvaluate(float deliveryEvaluate) {
        DeliveryEvaluate = deliveryEvaluate;
    }

    public EPubComment getDeliveryVote() {
        return DeliveryVote;
    }

    public void setDeliveryVote(EPubComment deliveryVote) {
        DeliveryVote = deliveryVote;
    }

    public String getSendUbText() {
        return SendUbText;
    }

    public void setSendUbText(String sendUbText) {
        SendUbText = sendUbText;
    }

    public String getSendUbUrl() {
        return SendUbUrl;
    }

    public void setSendUbUrl(String sendUbUrl) {
        SendUbUrl = sendUbUrl;
    }

    public ArrayList<EPubComment> getVotes() {
        return Votes;
    }

    public void setVotes(ArrayList<EPubComment> votes) {
        Votes = votes;
    }
}
