package com.selvoto.android.util;

import java.io.Serializable;

/**
 * A title bar's style and texts, handed to a screen as the extra "ctb" (see TitleBarHelper).
 */
public class DialogConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	public int style;
	public String left;
	public String right;
	public String title;

	public DialogConfig(int style, String left, String right, String title) {
		this.style = style;
		this.left = left;
		this.right = right;
		this.title = title;
	}
}
