/*
 * View animation that spins once, a full 360 degrees, about one axis through a given centre point.
 */
package com.selvoto.android.activity.common;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class Rotate3dAnimation extends Animation {
	private float centerX;
	private float centerY;
	private Camera camera;
	private Axis axis;

	public Rotate3dAnimation(float centerX, float centerY, Axis axis) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.axis = axis;
	}

	@Override
	public final void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The camera is created here, so applyTransformation relies on the framework calling
		// initialize first.
		camera = new Camera();
	}

	@Override
	protected final void applyTransformation(float interpolatedTime,
			Transformation t) {
		// Example: an interpolatedTime of 0.25 gives 90 degrees, and 1.0 gives 360.
		float degrees = 0 + 360 * interpolatedTime;
		Matrix matrix = t.getMatrix();
		// save and restore keep each frame's rotation from adding up on the shared camera.
		camera.save();
		if (axis == Axis.X) {
			camera.rotateX(degrees);
		}
		if (axis == Axis.Y) {
			camera.rotateY(degrees);
		}
		if (axis == Axis.Z) {
			camera.rotateZ(degrees);
		}
		camera.getMatrix(matrix);
		camera.restore();

		// Moving the centre to the origin before the rotation and back after it makes the spin
		// pivot on centerX, centerY.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);

	}
}
