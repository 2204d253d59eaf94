/*
 * ImageView that the user moves with one finger and pinch-zooms with two by changing its own
 * frame. touchMode tracks the gesture: a first finger starts a drag, a second finger starts a
 * zoom, and lifting a finger ends it. Each zoom move grows or shrinks the frame evenly on all
 * sides while the width stays between half and three times the bitmap width, then records whether
 * the frame covers the screen in each axis. Dragging moves only along the axes that are covered. A
 * shrink that leaves neither axis covered sets needsRestore, and a FrameHolder task is started
 * with the current bounds when a finger lifts. setScreenWidth and setScreenHeight must be called
 * before touches arrive.
 */
package com.selvoto.android.activity.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/** 可拖动、缩放的ImageView */
public class DragImageView extends ImageView {
    private int screenWidth;
    private int screenHeight;
    private int imageWidth;
    private int imageHeight;
    // 允许最大和最小放大
    private int maxWidth;
    private int maxHeight;
    private int minWidth;
    private int minHeight;
    private int frameTop;
    private int frameRight;
    private int frameBottom;
    private int frameLeft;
    /**
     * Finger offset at the down event: X is taken inside the view, Y is the raw Y minus the view's
     * top.
     */
    private int downOffsetX;
    private int downOffsetY;
    /**
     * Raw screen position of the previous event; it is updated after every drag move.
     */
    private int lastRawX;
    private int lastRawY;
    /**
     * Finger spacing when the zoom started or at the last applied step.
     */
    private float initialDistance;
    private float currentDistance;
    private float scale;
    /**
     * -1 marks "not yet laid out"; onLayout fills all four init values once.
     */
    int initTop = -1;
    int initRight = -1;
    int initBottom = -1;
    int initLeft = -1;
    Activity activity;
    // 状态
    private TouchMode touchMode = TouchMode.NONE;
    // 是否贴边
    private boolean boundVertical = false;
    private boolean boundHorizontal = false;
    // 缩小时是否归位
    private boolean needsRestore = false;
    // 缩小归位后台任务
    private FrameHolder restoreTask;

    public DragImageView(Context context) {
        super(context);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Straight-line distance between the first two pointers; pointers at (0,0) and (3,4) give 5.
     * Only called while two pointers are down.
     */
    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public final void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    public final void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /** 供归位任务（FrameUpdater）设置边框 */
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        return super.setFrame(l, t, r, b);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first layout is recorded, so later layouts from dragging or zooming do not
        // overwrite the starting bounds.
        if (initTop == -1) {
            initTop = top;
            initLeft = left;
            initBottom = bottom;
            initRight = right;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK strips the pointer index, so POINTER_DOWN and POINTER_UP match whichever
        // finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            touchMode = TouchMode.DRAG;
            lastRawX = (int) event.getRawX();
            lastRawY = (int) event.getRawY();
            downOffsetX = (int) event.getX();
            downOffsetY = lastRawY - getTop();
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            if (event.getPointerCount() == 2) {
                touchMode = TouchMode.ZOOM;
                initialDistance = spacing(event);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (touchMode == TouchMode.DRAG) {
                // 拖拽
                int left = lastRawX - downOffsetX;
                int right = lastRawX + getWidth() - downOffsetX;
                int top = lastRawY - downOffsetY;
                int bottom = lastRawY - downOffsetY + getHeight();
                // Example: screenWidth 1080 and width 1620 keep left between 1080-1620 = -540 and
                // 0, so the image edges never come inside the screen edges.
                if (boundHorizontal) {
                    if (left >= 0) {
                        left = 0;
                        right = getWidth();
                    }
                    if (right <= screenWidth) {
                        right = screenWidth;
                        left = screenWidth - getWidth();
                    }
                } else {
                    // An axis that is not bound keeps its current position, so a drag does not
                    // move it.
                    left = getLeft();
                    right = getRight();
                }
                if (boundVertical) {
                    if (top >= 0) {
                        top = 0;
                        bottom = getHeight();
                    }
                    if (bottom <= screenHeight) {
                        bottom = screenHeight;
                        top = screenHeight - getHeight();
                    }
                } else {
                    top = getTop();
                    bottom = getBottom();
                }
                // If neither axis is bound, layout is not called and the view stays where it is.
                if (boundHorizontal || boundVertical) {
                    layout(left, top, right, bottom);
                }
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
            } else if (touchMode == TouchMode.ZOOM) {
                // 缩放
                currentDistance = spacing(event);
                // Changes of 5 pixels or less are ignored, and initialDistance is kept, so small
                // jitter builds up until it counts.
                if (Math.abs(currentDistance - initialDistance) > 5) {
                    this.scale = currentDistance / initialDistance;
                    float t = Math.abs(1 - scale);
                    // Example: width 800 and spacing 200→220 give scale 1.1 and t 0.1, so
                    // widthDelta is (int)(80)/4 = 20; each side moves out 20 and the width becomes
                    // 840.
                    int widthDelta = (int) (getWidth() * t) / 4;
                    int heightDelta = (int) (getHeight() * t) / 4;
                    // The limit is checked before growing, so one step can take the width past
                    // maxWidth.
                    if (scale > 1 && getWidth() <= maxWidth) {
                        // 放大
                        frameLeft = getLeft() - widthDelta;
                        frameTop = getTop() - heightDelta;
                        frameRight = getRight() + widthDelta;
                        frameBottom = getBottom() + heightDelta;
                        setFrame(frameLeft, frameTop, frameRight, frameBottom);
                        // 判断是否贴边
                        if (frameTop <= 0 && frameBottom >= screenHeight) {
                            boundVertical = true;
                        } else {
                            boundVertical = false;
                        }
                        if (frameLeft <= 0 && frameRight >= screenWidth) {
                            boundHorizontal = true;
                        } else {
                            boundHorizontal = false;
                        }
                    } else if (scale < 1 && getWidth() >= minWidth) {
                        // 缩小
                        frameLeft = getLeft() + widthDelta;
                        frameTop = getTop() + heightDelta;
                        frameRight = getRight() - widthDelta;
                        frameBottom = getBottom() - heightDelta;
                        // 上下缩小触边并归位
                        if (boundVertical && frameTop > 0) {
                            frameTop = 0;
                            frameBottom = getBottom() - (2 * heightDelta);
                            if (frameBottom < screenHeight) {
                                boundVertical = false;
                                frameBottom = screenHeight;
                            }
                        }
                        if (boundVertical && frameBottom < screenHeight) {
                            frameBottom = screenHeight;
                            frameTop = getTop() + (2 * heightDelta);
                            if (frameTop > 0) {
                                boundVertical = false;
                                frameTop = 0;
                            }
                        }
                        // 左右缩小触边并归位
                        if (boundHorizontal && frameLeft >= 0) {
                            frameLeft = 0;
                            frameRight = getRight() - (2 * widthDelta);
                            if (frameRight <= screenWidth) {
                                boundHorizontal = false;
                                frameRight = screenWidth;
                            }
                        }
                        if (boundHorizontal && frameRight <= screenWidth) {
                            frameRight = screenWidth;
                            frameLeft = getLeft() + (2 * widthDelta);
                            if (frameLeft >= 0) {
                                boundHorizontal = false;
                                frameLeft = 0;
                            }
                        }
                        // Both branches set the same frame; only the unbound case marks the view
                        // for restoring.
                        if (boundHorizontal || boundVertical) {
                            setFrame(frameLeft, frameTop, frameRight, frameBottom);
                        } else {
                            setFrame(frameLeft, frameTop, frameRight, frameBottom);
                            // 未贴边时标记为归位
                            needsRestore = true;
                        }
                    }
                    // The next step is measured from this spacing, so the scale builds up over
                    // many small moves.
                    initialDistance = currentDistance;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            touchMode = TouchMode.NONE;
            break;
        case MotionEvent.ACTION_POINTER_UP:
            touchMode = TouchMode.NONE;
            // The restore starts only when one of two fingers lifts, not on the final ACTION_UP.
            if (needsRestore) {
                // 执行恢复任务
                restoreTask = new FrameHolder(this, screenWidth, getWidth(), getHeight());
                restoreTask.setBounds(getLeft(), getTop(), getRight(), getBottom());
                restoreTask.execute();
                needsRestore = false;
            }
            break;
        default:
            break;
        }
        // Every event is consumed, so the view keeps getting the rest of the gesture.
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The bitmap must be non-null; the limits are recomputed for each new bitmap using integer
        // division.
        super.setImageBitmap(bm);
        imageWidth = bm.getWidth();
        imageHeight = bm.getHeight();
        maxWidth = imageWidth * 3;
        maxHeight = imageHeight * 3;
        minWidth = imageWidth / 2;
        minHeight = imageHeight / 2;
    }
}
