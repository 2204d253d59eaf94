/*
 * Empty base class that makes its subclasses Serializable without adding any members.
 */
package com.selvoto.android.base;

import java.io.Serializable;

public class SerializableModel implements Serializable {
}
