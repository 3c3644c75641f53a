package com.cydelix.mobile.android.en.trainer;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;

/**
* Blend color when animating a flashcard
*
*/
final class ColorBlendListener implements ValueAnimator.AnimatorUpdateListener {
	final float[] hsv;
	final float[] startHsv;
	final float[] endHsv;
	final View view;
	final FlashcardTrainer trainer;
	
	/**
	 * Constructor
	 * @param fcTrainer outer class
	 * @param newHsv temp vector for new HSV value
	 * @param startHsv start HSV value
	 * @param endHsv end HSV value
	 * @param view view to animate
	 */
	ColorBlendListener(FlashcardTrainer fcTrainer, float[] newHsv, float[] startHsv, float[] endHsv, View view) {
		trainer = fcTrainer;
		hsv = newHsv;
		this.startHsv = startHsv;
		this.endHsv = endHsv;
		this.view = view;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// Each HSV component is blended linearly by the animated fraction. Hue takes the
		// shorter way around the colour wheel, so 350 to 10 passes through 0.
		float hueDelta = endHsv[0] - startHsv[0];
		if (hueDelta > 180f) hueDelta -= 360f; else if (hueDelta < -180f) hueDelta += 360f;
		float hue = startHsv[0] + hueDelta * animation.getAnimatedFraction();
		hsv[0] = hue < 0f ? hue + 360f : (hue >= 360f ? hue - 360f : hue);
		hsv[1] = startHsv[1] + (endHsv[1] - startHsv[1]) * animation.getAnimatedFraction();
		hsv[2] = startHsv[2] + (endHsv[2] - startHsv[2]) * animation.getAnimatedFraction();
		// The same hsv array is reused every frame.
		view.setBackgroundColor(Color.HSVToColor(hsv));
	}
}
