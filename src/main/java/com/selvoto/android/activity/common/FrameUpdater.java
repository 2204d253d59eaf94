/*
 * Applies a stored frame to the target's view when run, reading indices 0 to 3, so the array needs
 * at least four entries.
 */
package com.selvoto.android.activity.common;

final class FrameUpdater implements Runnable {

  final FrameHolder target;
  private final Integer[] frame;

  // 更新
  @Override
  public final void run() {
    this.target.view.setFrame(frame[0], frame[1], frame[2], frame[3]);
  }

  FrameUpdater(FrameHolder target, Integer[] frame) {
    this.target = target;
    this.frame = frame;
  }

}
