/*
 * Records one follow link between a user and an interest circle. It holds the circle ID, the user
 * ID, the follow time as a string and its own record ID, all nullable and carried as a
 * Serializable bean.
 */
package com.selvoto.android.model.pojo.community;

import java.io.Serializable;

/**
 * 兴趣圈 关注 关系
 */
public class CommunityAttentioncommunity implements Serializable {

    private String attentTime;// 关注兴趣圈的时间

    private Long fcmyId;// 兴趣圈ID

    private Long fpopId; // 用户POPID

    /**
     * Record ID of this follow link; null until set, like the other boxed fields.
     */
    private Long id;

    public String getAttentTime() {
        return attentTime;
    }

    public Long getFcmyId() {
        return fcmyId;
    }

    public Long getFpopId() {
        return fpopId;
    }

    public Long getId() {
        return id;
    }

    public void setAttentTime(String attentTime) {
        this.attentTime = attentTime;
    }

    public void setFcmyId(Long fcmyId) {
        this.fcmyId = fcmyId;
    }

    public void setFpopId(Long fpopId) {
        this.fpopId = fpopId;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
