/*
 * Declares no members; a type implements it only to carry this type.
 */
package com.selvoto.android.activity.common;

public interface Marker {
}
