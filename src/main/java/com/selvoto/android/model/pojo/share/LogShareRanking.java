/*
 * Serializable log entry for one share action, identified by member, rank type and a type id, with
 * a share time. Its equals and hashCode compare all five fields, including id and share_time. Two
 * entries built with the same constructor values therefore differ once their ids or times differ.
 * getTypeToken returns the Gson Type for deserialising a single entry.
 */
package com.selvoto.android.model.pojo.share;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Date;

public class LogShareRanking implements Serializable {

    private static final long serialVersionUID = 2930798434583755740L;

    /**
     * An anonymous TypeToken subclass captures the type argument; for this non-generic class the
     * result is LogShareRanking.class itself.
     */
    public static Type getTypeToken() {
        return new TypeToken<LogShareRanking>(){}.getType();
     }
    
    private long id;//自增长id
    private long fpopId;
    private int rank_type;
    private int typeId;
    private Date share_time;//分享时间

    public LogShareRanking() {
    }
    
    /**
     * Leaves id at 0 and share_time null until their setters are called, and those defaults take
     * part in equals and hashCode.
     */
    public LogShareRanking(long fpopId, int rank_type, int typeId) {
        this.fpopId = fpopId;
        this.rank_type = rank_type;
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
        LogShareRanking other = (LogShareRanking) obj;
        if (fpopId != other.fpopId)
            return false;
        if (id != other.id)
            return false;
        if (rank_type != other.rank_type)
            return false;
        // A null time equals only another null time; otherwise Date.equals compares the
        // millisecond values.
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
    
    public int getRank_type() {
        return rank_type;
    }
    
    public Date getShare_time() {
        return share_time;
    }
    
    public int getTypeId() {
        return typeId;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit value into 32 bits by XORing its high half into its low half, as
        // Long.hashCode does; for example, fpopId 0x1_0000_0001 gives 1 XOR 1 = 0.
        result = prime * result + (int) (fpopId ^ (fpopId >>> 32));
        result = prime * result + (int) (id ^ (id >>> 32));
        result = prime * result + rank_type;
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
    
    public void setRank_type(int rank_type) {
        this.rank_type = rank_type;
    }
    
    public void setShare_time(Date share_time) {
        this.share_time = share_time;
    }
    
    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
    
    @Override
    public String toString() {
        return "LogShareRanking [id=" + id + ", fpopId=" + fpopId + ", rank_type=" + rank_type + ", typeId=" + typeId + ", share_time=" + share_time + "]";
    }
}
