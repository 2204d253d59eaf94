/*
 * Serializable model of a user's photo that carries server data such as the identifier, URL,
 * description, praise and comment counts and uploader, along with client-side state: a local file
 * and a display-ready time. Fields are protected, so subclasses such as ResHelpPhoto can reach
 * them directly. Setting the upload time is the only place with logic. It also derives the display
 * time through DateUtils, so showTime follows uploadTime whenever a non-empty value is set.
 */
package com.selvoto.android.model.pojo.photo;

import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.DateUtils;

import java.io.File;
import java.io.Serializable;

/**
 * 我的相片
 */
public class PhotoUserphoto implements Serializable {

    /**
     * The photo identifier is an int while the uploader identifier fpopId is a long.
     */
    protected int id;
    /** 上传时间 */
    protected String uploadTime;
    /** 照片描述 */
    protected String picDescription;
    /** 外键[上传人] */
    protected long fpopId;
    /** 被赞次数 */
    protected long praiseCount;
    /** 照片地址 */
    protected String photoUrl;
    /** 当前登录帐号是否赞过该照片 */
    protected int isPraise;
    /** 限制级别 */
    protected int confineLevel;
    /** 本地文件 */
    protected File photoFile;
    /** 照片类型 */
    protected int photoType;
    /** 上传人信息 */
    protected ConsumerUseraccount consumer;
    /** 显示用的上传时间 */
    protected String showTime;

    /** 评论总数 */
    protected int commentCount;

    public int getCommentCount() {
        return commentCount;
    }

    public int getConfineLevel() {
        return confineLevel;
    }

    public ConsumerUseraccount getConsumer() {
        return consumer;
    }

    public long getFpopId() {
        return fpopId;
    }

    public int getId() {
        return id;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public File getPhotoFile() {
        return photoFile;
    }

    public int getPhotoType() {
        return photoType;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getPicDescription() {
        return picDescription;
    }

    public long getPraiseCount() {
        return praiseCount;
    }

    public String getShowTime() {
        return showTime;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setConfineLevel(int confineLevel) {
        this.confineLevel = confineLevel;
    }

    public void setConsumer(ConsumerUseraccount consumer) {
        this.consumer = consumer;
    }

    public void setFpopId(long fpopId) {
        this.fpopId = fpopId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public void setPhotoFile(File photoFile) {
        this.photoFile = photoFile;
    }

    public void setPhotoType(int photoType) {
        this.photoType = photoType;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setPicDescription(String picDescription) {
        this.picDescription = picDescription;
    }

    public void setPraiseCount(long praiseCount) {
        this.praiseCount = praiseCount;
    }

    /**
     * Can be called directly, but a later setUploadTime with a non-empty value overwrites whatever
     * was set here.
     */
    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    /**
     * Stores the raw time, and for a non-null, non-empty value also replaces showTime with the
     * result of DateUtils.formatRelativeDate. For null or an empty string, the previous showTime
     * is left as it was.
     */
    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
        if (this.uploadTime != null && !this.uploadTime.equals("")) {
            setShowTime(DateUtils.formatRelativeDate(this.uploadTime));
        }
    }

}
