/*
 * Subtype adding no members; because equals compares getClass, it never equals a
 * ReshelpReshelpinfo.
 */
package com.selvoto.android.model.pojo.dohelp;

import java.io.Serializable;

public class ReshelpReshelprecord extends ReshelpReshelpinfo implements
		Serializable {
}
