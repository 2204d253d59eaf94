/*
 * Three touch states: no gesture, dragging, or zooming.
 */
package com.selvoto.android.activity.common;

enum TouchMode {
  NONE, DRAG, ZOOM
}
