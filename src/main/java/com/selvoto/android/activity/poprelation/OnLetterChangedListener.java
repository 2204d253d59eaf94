package com.selvoto.android.activity.poprelation;

/**
 * @see We use a sidebar to display where the letters are.
 * @ClassName: OnLetterChangedListener
 */
public interface OnLetterChangedListener {
    /**
     * Receives the touched sidebar letter; SideBarLetterListener reads only its first character.
     */
    public void onLetterChanged(String s);
}
