/*
 * Stores one review as a Serializable value: reviewer name and pictures, time, score, text, a
 * reply, and two lists of image addresses.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评论实体
 */
public class EComment implements Serializable {

    private String userName;
    private String commentTime;
    private String commentScore;
    private String commentContent;
    private String commentReply;
    private String UserPic;
    private String UserLevelPic;
    /**
     * Both image lists start empty, so a new comment reports no images rather than null. The
     * setters replace the list reference, so passing null makes the getters return null.
     */
    private ArrayList<String> commentImages = new ArrayList<String>();
    private ArrayList<String> commentBigImages = new ArrayList<String>();

    public EComment() {
        super();
    }

    public String getCommentScore() {
        return commentScore;
    }

    public void setCommentScore(String commentScore) {
        this.commentScore = commentScore;
    }

    public void setCommentImages(ArrayList<String> commentImages) {
        this.commentImages = commentImages;
    }


    public void setCommentBigImages(ArrayList<String> commentBigImages) {
        this.commentBigImages = commentBigImages;
    }



    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    /**
     * Reads and writes the same commentScore field as getCommentScore and setCommentScore, so a
     * score set through either pair is seen by the other.
     */
    public String getCommentRate() {
        return commentScore;
    }

    public void setCommentRate(String commentScore) {
        this.commentScore = commentScore;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getCommentReply() {
        return commentReply;
    }

    public void setCommentReply(String commentReply) {
        this.commentReply = commentReply;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }


    /**
     * Returns the held list itself, so adding to or clearing the result changes this comment's
     * images.
     */
    public ArrayList<String> getCommentImages() {
        return commentImages;
    }
    public ArrayList<String> getCommentBigImages() {
        return commentBigImages;
    }

    public String getUserPic() {
        return UserPic;
    }

    public void setUserPic(String userPic) {
        UserPic = userPic;
    }

    public String getUserLevelPic() {
        return UserLevelPic;
    }

    public void setUserLevelPic(String userLevelPic) {
        UserLevelPic = userLevelPic;
    }
}
