/*
 * Photo model that adds one extra nullable Long identifier, fReshelpId. The main method builds a
 * sample instance and prints its JSON form through Gson, showing how the inherited fields and the
 * new one serialise together.
 */
package com.selvoto.android.model.pojo.photo;

import com.google.gson.Gson;

public class ResHelpPhoto extends PhotoUserphoto {


    private static final long serialVersionUID = -2214531118569817257L;
    Long fReshelpId;

    public static void main(String[] args) {
        ResHelpPhoto r = new ResHelpPhoto();
        r.setFpopId(1);
        r.setConfineLevel(1);
        r.setfReshelpId(123l);
        Gson gson = new Gson();
        System.out.println(gson.toJson(r));
    }

    /**
     * Both accessor spellings read and write the same field, so callers using either naming
     * convention see one value.
     */
    public Long getFReshelpId() {
        return fReshelpId;
    }

    public ResHelpPhoto getSelf() {
        return this;
    }

    public Long getfReshelpId() {
        return fReshelpId;
    }

    public void setFReshelpId( Long fReshelpId) {
        this.fReshelpId = fReshelpId;
    }

    public void setfReshelpId( Long fReshelpId) {
        this.fReshelpId = fReshelpId;
    }
    

}
