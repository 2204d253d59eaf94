/*
 * Help request record that adds a finish time string to every field of ReqhelpReqhelpinfo.
 */
package com.selvoto.android.model.pojo.forhelp;

import java.io.Serializable;

public class ReqhelpReqhelprecord extends ReqhelpReqhelpinfo implements Serializable {

	private String finishTime;

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }
}
