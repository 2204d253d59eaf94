/*
 * Serializable record linking one member to one group by identifiers, held as nullable Long values
 * that stay null until a setter assigns them.
 */
package com.selvoto.android.model.pojo.group;

import java.io.Serializable;

public class GroupGroupmember implements Serializable {

	private Long id;
    private Long fpopId;
    private Long fgroupId;

    public Long getFgroupId() {
        return fgroupId;
    }

    public Long getFpopId() {
        return fpopId;
    }

    public Long getId() {
        return id;
    }

    public void setFgroupId(Long fgroupId) {
        this.fgroupId = fgroupId;
    }

    public void setFpopId(Long fpopId) {
        this.fpopId = fpopId;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
