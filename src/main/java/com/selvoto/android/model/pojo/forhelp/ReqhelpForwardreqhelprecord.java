/*
 * Subtype of ReqhelpForwardreqhelp that adds no fields or methods and behaves identically.
 */
package com.selvoto.android.model.pojo.forhelp;

import java.io.Serializable;

public class ReqhelpForwardreqhelprecord extends ReqhelpForwardreqhelp implements Serializable {
}
