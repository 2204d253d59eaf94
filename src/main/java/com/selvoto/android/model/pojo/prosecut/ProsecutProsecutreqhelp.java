/*
 * Serializable record with its own identifier, two referenced identifiers (fprcPopId and
 * freqHelpId) and a time kept as text. Every field is a nullable object type with plain getters
 * and setters.
 */
package com.selvoto.android.model.pojo.prosecut;

import java.io.Serializable;

public class ProsecutProsecutreqhelp implements Serializable {
    private Long fprcPopId;

    private Long freqHelpId;

    private Long prcReqHelpId;

    /**
     * Stored exactly as set; nothing here parses it.
     */
    private String prcReqHelpTime;

    public Long getFprcPopId() {
        return fprcPopId;
    }

    public Long getFreqHelpId() {
        return freqHelpId;
    }

    public Long getPrcReqHelpId() {
        return prcReqHelpId;
    }

    public String getPrcReqHelpTime() {
        return prcReqHelpTime;
    }

    public void setFprcPopId(Long fprcPopId) {
        this.fprcPopId = fprcPopId;
    }

    public void setFreqHelpId(Long freqHelpId) {
        this.freqHelpId = freqHelpId;
    }

    public void setPrcReqHelpId(Long prcReqHelpId) {
        this.prcReqHelpId = prcReqHelpId;
    }

    public void setPrcReqHelpTime(String prcReqHelpTime) {
        this.prcReqHelpTime = prcReqHelpTime;
    }
}
