/*
 * Animation that shakes a view sideways, with the offset following a sine wave whose size is set
 * by amplitude and whose speed is set by cycles. The decelerating interpolator supplies the time
 * fed to the wave.
 */
package com.cydelix.mobile.android.en.trainer;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public final class ShakeAnimation extends Animation {

        /**
         * The only constructor overwrites both defaults.
         */
        float amplitude = 10;
        int cycles = 8;

        public ShakeAnimation(float amplitude, int cycles) {
            this.amplitude = amplitude;
            this.cycles = cycles;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setInterpolator(new DecelerateInterpolator());
            // The view returns to its normal state once the animation ends.
            setFillAfter(false);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
        	Matrix m = t.getMatrix();
        	m.setScale(interpolatedTime, interpolatedTime);
        	// sin(cycles·t·π) passes through zero every 1/cycles of the run: with cycles 8 and
        	// amplitude 10, t = 1/16 gives +10, t = 1/8 gives 0, and t = 1 gives sin(8π) = 0, so
        	// the shake ends centred.
        	float x = (float) Math.sin(cycles * interpolatedTime * Math.PI) * amplitude;
        	m.setTranslate((float) x, 0);
            
        }
    }
