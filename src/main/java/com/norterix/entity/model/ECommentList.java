/*
 * Carries the vote counts, rate and score of a product's comments, all as strings, together with
 * the list of comments, through plain accessors. It implements Serializable, so every field it
 * holds must be serializable as well.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

/** Comment counts, score and comments of a product. */
public class ECommentList implements Serializable {

    /**
     * The counts are strings, so any arithmetic on them needs parsing first. Each of them is null
     * until set.
     */
    private String BadVoteCount;
    private String CommentRate;
    /**
     * Starts as an empty list, so getComments returns a usable list on a new instance. The getter
     * returns this list itself, and setComments can replace it, even with null. Serializing the
     * object succeeds only if every EComment in the list is serializable too.
     */
    private ArrayList<EComment> Comments = new ArrayList<>();
    private String GoodVoteCount;
    private String NormalVoteCount;
    private String TotalScore;
    private String VoteCount;

    public String getBadVoteCount() {
        return BadVoteCount;
    }

    public void setBadVoteCount(String badVoteCount) {
        BadVoteCount = badVoteCount;
    }

    public String getCommentRate() {
        return CommentRate;
    }

    public void setCommentRate(String commentRate) {
        CommentRate = commentRate;
    }

    public ArrayList<EComment> getComments() {
        return Comments;
    }

    public void setComments(ArrayList<EComment> comments) {
        Comments = comments;
    }

    public String getGoodVoteCount() {
        return GoodVoteCount;
    }

    public void setGoodVoteCount(String goodVoteCount) {
        GoodVoteCount = goodVoteCount;
    }

    public String getNormalVoteCount() {
        return NormalVoteCount;
    }

    public void setNormalVoteCount(String normalVoteCount) {
        NormalVoteCount = normalVoteCount;
    }

    public String getTotalScore() {
        return TotalScore;
    }

    public void setTotalScore(String totalScore) {
        TotalScore = totalScore;
    }

    public String getVoteCount() {
        return VoteCount;
    }

    public void setVoteCount(String voteCount) {
        VoteCount = voteCount;
    }
}
