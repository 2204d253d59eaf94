/*
 * Serializable record holding its own identifier, two referenced identifiers (fprcPopId and
 * fresHelpId) and a time as text. Every field is a nullable object type reached only through plain
 * getters and setters, with no validation or derivation.
 */
package com.selvoto.android.model.pojo.prosecut;

import java.io.Serializable;

public class ProsecutProsecutreshelp implements Serializable {
    private Long fprcPopId;

    private Long fresHelpId;

    private Long prcResHelpId;

    /**
     * The time string is kept as given.
     */
    private String prcTime;

    public Long getFprcPopId() {
        return fprcPopId;
    }

    public Long getFresHelpId() {
        return fresHelpId;
    }

    public Long getPrcResHelpId() {
        return prcResHelpId;
    }

    public String getPrcTime() {
        return prcTime;
    }

    public void setFprcPopId(Long fprcPopId) {
        this.fprcPopId = fprcPopId;
    }

    public void setFresHelpId(Long fresHelpId) {
        this.fresHelpId = fresHelpId;
    }

    public void setPrcResHelpId(Long prcResHelpId) {
        this.prcResHelpId = prcResHelpId;
    }

    public void setPrcTime(String prcTime) {
        this.prcTime = prcTime;
    }
}
