/*
 * Plain record of one praise on a photo, pairing the praising member's identifier with the photo's
 * identifier; it does not implement Serializable.
 */
package com.selvoto.android.model.pojo.photo;

public class PhotoPraise {

    private int id;

    private long fpopId;

    private long fphotoId;

    public PhotoPraise() {
    }

    /**
     * Fills all three fields at once; the no-argument constructor leaves them at zero.
     */
    public PhotoPraise(int id, long fpopId, long fphotoId) {
        this.id = id;
        this.fpopId = fpopId;
        this.fphotoId = fphotoId;
    }

    public long getFphotoId() {
        return fphotoId;
    }

    public long getFpopId() {
        return fpopId;
    }

    public int getId() {
        return id;
    }

    public void setFphotoId(long fphotoId) {
        this.fphotoId = fphotoId;
    }

    public void setFpopId(long fpopId) {
        this.fpopId = fpopId;
    }

    public void setId(int id) {
        this.id = id;
    }

}
