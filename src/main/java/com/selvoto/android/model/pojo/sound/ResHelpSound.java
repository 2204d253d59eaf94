/*
 * Sound post entity that adds one extra id, the reshelp id, to the common sound fields it inherits
 * and serializes.
 */
package com.selvoto.android.model.pojo.sound;

/**
 * 需求转帖实体类
 * 
 */
public class ResHelpSound extends SoundUsersound {

	/**
	 * Fixes the serialized form's version, so stored or sent copies still read back after
	 * unrelated changes to the class.
	 */
	private static final long serialVersionUID = -2214531118569817257L;

	/**
	 * 需求转帖ID
	 */
	Long fReshelpId;

	public Long getFReshelpId() {
		return fReshelpId;
	}

	public ResHelpSound getSelf() {
		return this;
	}

	/**
	 * This getter and setfReshelpId use a second spelling of the same accessors, so both spellings
	 * read and write the one fReshelpId field.
	 */
	public Long getfReshelpId() {
		return fReshelpId;
	}

	public void setFReshelpId(Long fReshelpId) {
		this.fReshelpId = fReshelpId;
	}

	public void setfReshelpId(Long fReshelpId) {
		this.fReshelpId = fReshelpId;
	}
}
