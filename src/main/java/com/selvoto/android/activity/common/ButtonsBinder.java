/*
 * Receives four buttons together so one implementation can set them all up.
 */
package com.selvoto.android.activity.common;

import android.widget.Button;

public interface ButtonsBinder {
    void bindButtons(Button firstButton, Button secondButton, Button thirdButton, Button fourthButton);
}
