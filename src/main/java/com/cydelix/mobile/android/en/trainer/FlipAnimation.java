package com.cydelix.mobile.android.en.trainer;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flips a view by rotating it around its Y and X axes with a {@link Camera},
 * pivoting around the given point.
 */
public final class FlipAnimation extends Animation {

	/**
	 * Camera used to compute the 3D rotation
	 */
	private Camera camera;
	private final float startRotationY;
	private final float endRotationY;
	private final float startRotationX;
	private final float endRotationX;

	private final float pivotX;
	private final float pivotY;

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Created here, so applyTransformation relies on initialize having run first.
		camera = new Camera();
	}

	public FlipAnimation(float startY, float endY, float pivotX, float pivotY) {
		// This constructor always leaves the X rotation at 0.
		this.startRotationX = 0f;
		this.endRotationX = 0f;
		this.startRotationY = startY;
		this.endRotationY = endY;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}

	@Override
	protected void applyTransformation(float progress, Transformation transform) {
		// Angle around the axes for the current point in the animation
		final float rotationY = startRotationY + (endRotationY - startRotationY)
				* progress;
		final float rotationX = startRotationX + (endRotationX - startRotationX)
				* progress;
		
		final float centerX = pivotX;
		final float centerY = pivotY;
		
		final Camera camera = this.camera;
		final Matrix matrix = transform.getMatrix();

		// save and restore keep the rotations from accumulating across frames.
		camera.save();
		camera.rotateY(rotationY);
		camera.rotateX(rotationX);
		camera.getMatrix(matrix);
		camera.restore();

		// Shifting to the origin and back rotates around the pivot instead of the top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
