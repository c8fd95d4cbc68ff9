/*
 * Runs a 700 ms half-turn animation that, when given two different views, swaps which one is
 * visible at the midpoint.
 */
package org.dorretro.elementpublic;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view once about its Y axis, around (centerX, centerY). The first half shows the view
 * "from", the second half the view "to"; with the same view for both it spins in place.
 */
public class FlipAnimator extends Animation {

	private final View from, to;
	private final int centerX, centerY;
	private Camera camera;

	public FlipAnimator(View from, View to, int centerX, int centerY) {
		this.from = from;
		this.to = to;
		this.centerX = centerX;
		this.centerY = centerY;
		setDuration(700);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The angle runs from 0 to 180. Past halfway it is shifted by -180, so the second half
		// turns from -90 back to 0; for example, at 0.75 it is 135 - 180 = -45. The new face
		// therefore ends square to the viewer, not mirrored.
		float degrees = 180f * interpolatedTime;
		if (interpolatedTime >= 0.5f) {
			// the back half: show the second view, facing the viewer
			degrees -= 180f;
			// The visibility test makes the swap happen once, on the first frame past halfway;
			// when from and to are the same view nothing is hidden.
			if (from != to && to.getVisibility() != View.VISIBLE) {
				from.setVisibility(View.GONE);
				to.setVisibility(View.VISIBLE);
			}
		}
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the pivot to the origin before the camera rotation and back after it turns the
		// view around (centerX, centerY) rather than its top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
