/*
 * Serializable record of one comment on a photo: its text, its time, the commenter's identifier
 * and account object, and the identifier of the commented photo. Getters and setters only copy
 * references, and nothing checks that fcommentPopId matches the attached account.
 */
package com.selvoto.android.model.pojo.photo;

import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

import java.io.Serializable;

public class PhotoPhotocomment implements Serializable {

	private int id;
    private String commentContent;
    /**
     * Stored exactly as set; no display form is derived from it here.
     */
    private String commentTime;
    private long fcommentPopId;
    private ConsumerUseraccount consumer;//评论者
    /**
     * The photo identifier is an int while the commenter identifier is a long.
     */
    private int fpicId;
    public String getCommentContent() {
        return commentContent;
    }
    public String getCommentTime() {
        return commentTime;
    }
    public ConsumerUseraccount getConsumer() {
        return consumer;
    }
    public long getFcommentPopId() {
        return fcommentPopId;
    }
    public int getFpicId() {
        return fpicId;
    }
    public int getId() {
        return id;
    }
    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }
    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }
    public void setConsumer(ConsumerUseraccount consumer) {
        this.consumer = consumer;
    }
    public void setFcommentPopId(long fcommentPopId) {
        this.fcommentPopId = fcommentPopId;
    }
    public void setFpicId(int fpicId) {
        this.fpicId = fpicId;
    }
    public void setId(int id) {
        this.id = id;
    }

   
}
