/*
 * Serializable log entry for one share of a task, holding the sharer's id, the task id fReqhelpId,
 * a type id and the share time. equals and hashCode cover all five fields, so equal entries hash
 * alike, and setting an id or time later changes both results. getTypeToken gives the Gson Type
 * for a single entry.
 */
package com.selvoto.android.model.pojo.share;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Date;

public class LogShareReqhelp implements Serializable {

    /**
     * The value matches the one in LogShareRanking; the two are distinct classes, and Java
     * serialization still tells them apart by class name.
     */
    private static final long serialVersionUID = 2930798434583755740L;

    public static Type getTypeToken() {
        return new TypeToken<LogShareReqhelp>(){}.getType();
     }
    
    private long id;//自增长id
    private long fpopId;
    private long fReqhelpId;//任务id
    private int typeId;
    private Date share_time;//分享时间

    public LogShareReqhelp() {
    }
    
    /**
     * Sets the three identifying fields; id stays 0 and share_time stays null until set.
     */
    public LogShareReqhelp(long fpopId, long fReqhelpId, int typeId) {
        this.fpopId = fpopId;
        this.fReqhelpId = fReqhelpId;
        this.typeId = typeId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        LogShareReqhelp other = (LogShareReqhelp) obj;
        // The long and int fields compare by value, while the Date needs a null check first
        // because it is an object reference.
        if (fReqhelpId != other.fReqhelpId)
            return false;
        if (fpopId != other.fpopId)
            return false;
        if (id != other.id)
            return false;
        if (share_time == null) {
            if (other.share_time != null)
                return false;
        } else if (!share_time.equals(other.share_time))
            return false;
        if (typeId != other.typeId)
            return false;
        return true;
    }
    
    public long getFpopId() {
        return fpopId;
    }
    
    public long getId() {
        return id;
    }
    
    public Date getShare_time() {
        return share_time;
    }
    
    public int getTypeId() {
        return typeId;
    }
    
    public long getfReqhelpId() {
        return fReqhelpId;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each long is folded to an int by XORing its upper 32 bits into the lower; for example,
        // fReqhelpId 5 stays 5 because its upper half is 0, so the running result becomes 31*1+5 =
        // 36.
        result = prime * result + (int) (fReqhelpId ^ (fReqhelpId >>> 32));
        result = prime * result + (int) (fpopId ^ (fpopId >>> 32));
        result = prime * result + (int) (id ^ (id >>> 32));
        result = prime * result + ((share_time == null) ? 0 : share_time.hashCode());
        result = prime * result + typeId;
        return result;
    }
    
    public void setFpopId(long fpopId) {
        this.fpopId = fpopId;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    
    public void setShare_time(Date share_time) {
        this.share_time = share_time;
    }
    
    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
    
    public void setfReqhelpId(long fReqhelpId) {
        this.fReqhelpId = fReqhelpId;
    }
    
    @Override
    public String toString() {
        return "ShareLog [id=" + id + ", fpopId=" + fpopId + ", fReqhelpId=" + fReqhelpId + ", typeId=" + typeId + ", share_time=" + share_time + "]";
    }
}
