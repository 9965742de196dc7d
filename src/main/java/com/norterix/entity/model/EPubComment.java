/*
 * Gathers what a comment being written needs: the commodity it rates, two ratings, the text and
 * three image lists. It also holds flags for whether text was entered and whether the comment may
 * be published. Callers fill it through setters and read it back through getters; nothing is
 * derived or checked here.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

/** A commodity comment being written: rating, text and images. */
public class EPubComment {

    /**
     * The three image lists start empty rather than null, so callers can add to the list a getter
     * returns without a null check, as long as no setter has been given null.
     */
    private ArrayList<String> CommentBigImages = new ArrayList<String>();
    private ArrayList<String> CommentImages = new ArrayList<String>();
    /**
     * Nothing here keeps the three image lists the same length, so code that pairs entries by
     * index must add to all three together.
     */
    private ArrayList<String> CommentImagesIDs = new ArrayList<String>();
    /**
     * The float ratings default to 0.0 until set, and the class enforces no range for them.
     */
    private float CommentLevel;
    private String CommentLevelText;
    private String CommentReply;
    private String CommentText;
    private String CommodifyImageUrl;
    /**
     * The commodity's count and price are held as text, not numbers.
     */
    private String CommodityCount;
    private String CommodityId;
    private String CommodityName;
    private String CommodityPrice;
    private String CommodityUploadURL;
    private float DeliveryCommentLevel;
    /**
     * Defaults to false until a caller records that text was entered.
     */
    private boolean HasEnterComment;
    /**
     * Starts true, so a new comment counts as publishable until a caller sets it to false.
     */
    private boolean Publishable = true;

    public ArrayList<String> getCommentBigImages() {
        return CommentBigImages;
    }

    /**
     * Replaces the list with the given one itself, not a copy; passing null makes the getter
     * return null.
     */
    public void setCommentBigImages(ArrayList<String> commentBigImages) {
        CommentBigImages = commentBigImages;
    }

    public ArrayList<String> getCommentImages() {
        return CommentImages;
    }

    public void setCommentImages(ArrayList<String> commentImages) {
        CommentImages = commentImages;
    }

    public ArrayList<String> getCommentImagesIDs() {
        return CommentImagesIDs;
    }

    public void setCommentImagesIDs(ArrayList<String> commentImagesIDs) {
        CommentImagesIDs = commentImagesIDs;
    }

    public float getCommentLevel() {
        return CommentLevel;
    }

    public void setCommentLevel(float commentLevel) {
        CommentLevel = commentLevel;
    }

    public String getCommentLevelText() {
        return CommentLevelText;
    }

    public void setCommentLevelText(String commentLevelText) {
        CommentLevelText = commentLevelText;
    }

    public String getCommentReply() {
        return CommentReply;
    }

    public void setCommentReply(String commentReply) {
        CommentReply = commentReply;
    }

    public String getCommentText() {
        return CommentText;
    }

    public void setCommentText(String commentText) {
        CommentText = commentText;
    }

    public String getCommodifyImageUrl() {
        return CommodifyImageUrl;
    }

    public void setCommodifyImageUrl(String commodifyImageUrl) {
        CommodifyImageUrl = commodifyImageUrl;
    }

    public String getCommodityCount() {
        return CommodityCount;
    }

    public void setCommodityCount(String commodityCount) {
        CommodityCount = commodityCount;
    }

    public String getCommodityId() {
        return CommodityId;
    }

    public void setCommodityId(String commodityId) {
        CommodityId = commodityId;
    }

    public String getCommodityName() {
        return CommodityName;
    }

    public void setCommodityName(String commodityName) {
        CommodityName = commodityName;
    }

    public String getCommodityPrice() {
        return CommodityPrice;
    }

    public void setCommodityPrice(String commodityPrice) {
        CommodityPrice = commodityPrice;
    }

    public String getCommodityUploadURL() {
        return CommodityUploadURL;
    }

    public void setCommodityUploadURL(String commodityUploadURL) {
        CommodityUploadURL = commodityUploadURL;
    }

    public float getDeliveryCommentLevel() {
        return DeliveryCommentLevel;
    }

    public void setDeliveryCommentLevel(float deliveryCommentLevel) {
        DeliveryCommentLevel = deliveryCommentLevel;
    }

    public boolean isHasEnterComment() {
        return HasEnterComment;
    }

    public void setHasEnterComment(boolean hasEnterComment) {
        HasEnterComment = hasEnterComment;
    }

    public boolean isPublishable() {
        return Publishable;
    }

    public void setPublishable(boolean publishable) {
        Publishable = publishable;
    }
}
