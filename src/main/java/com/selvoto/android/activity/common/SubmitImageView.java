/*
 * Image view that spins without end around its vertical axis with a Rotate3dAnimation centred on
 * the view, one second per turn at constant speed. The animating flag guards start and stop:
 * spinning begins on attach, on gaining a positive width or on becoming visible, provided the view
 * is visible with non-zero width, and stops on detach or when hidden. resumeAnimation restarts the
 * stored animation when the flag is set.
 */
package com.selvoto.android.activity.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class SubmitImageView extends ImageView {
    
	private boolean animating;
    private Context context;
    private Rotate3dAnimation animation;

    public SubmitImageView(final Context context) {
        super(context);
        this.context = context;
    }

    public SubmitImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public SubmitImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void startSpinning() {
        // Width must be positive because the rotation centre comes from the current size; e.g. a
        // 100 by 60 view turns about 50, 30. An attach before layout has width 0, and
        // onSizeChanged retries.
        if ((!this.animating) && getWidth()>0&&getVisibility()==View.VISIBLE) {
            this.animating = true;
            animation=new Rotate3dAnimation(this.getWidth()/2.0f,this.getHeight()/2.0f,Axis.Y);
            animation.setDuration(1000);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(-1);
            animation.setRepeatMode(Animation.RESTART);
            
            setAnimation(animation);
        }
    }

    private void stopSpinning() {
        if (this.animating) {
            this.animating = false;
            this.setAnimation(null);
            // Clearing the field means a later start builds a new animation sized to the view at
            // that time.
            this.animation=null;
        }
    }
    
    public final void resumeAnimation(){
    	if(this.animating)
    		super.startAnimation(this.animation);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSpinning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSpinning();
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged  (w, h, oldw, oldh);
        if (w>0) {
        	startSpinning();
        }
	}
       
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
    	super.onVisibilityChanged(changedView, visibility);
    	if(visibility==View.INVISIBLE||visibility==View.GONE){
    		stopSpinning();
    	}else{
    		startSpinning();
    	}
    }
}
