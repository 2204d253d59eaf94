/*
 * Serializable record describing a group: its identifier, nickname, the identifier of the member
 * who created it, a creation time and a free-text comment. Every field is an object type, so each
 * stays null until set.
 */
package com.selvoto.android.model.pojo.group;

import java.io.Serializable;

public class GroupPopgroup implements Serializable {

	private Long id;
    private String grpNickName;
    private Long fgrpCreatorPopId;
    /**
     * The creation time is kept as plain text, and nothing here parses or checks it.
     */
    private String grpCreateTime;
    private String grpComment;

    public Long getFgrpCreatorPopId() {
        return fgrpCreatorPopId;
    }

    public String getGrpComment() {
        return grpComment;
    }

    public String getGrpCreateTime() {
        return grpCreateTime;
    }

    public String getGrpNickName() {
        return grpNickName;
    }

    public Long getId() {
        return id;
    }

    public void setFgrpCreatorPopId(Long fgrpCreatorPopId) {
        this.fgrpCreatorPopId = fgrpCreatorPopId;
    }

    public void setGrpComment(String grpComment) {
        this.grpComment = grpComment;
    }

    public void setGrpCreateTime(String grpCreateTime) {
        this.grpCreateTime = grpCreateTime;
    }

    public void setGrpNickName(String grpNickName) {
        this.grpNickName = grpNickName;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
