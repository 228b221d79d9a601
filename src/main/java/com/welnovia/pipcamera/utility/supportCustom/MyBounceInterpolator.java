/*
 * Maps animation time to 1 − e^(−t/amplitude)·cos(frequency·t). This decaying oscillation starts
 * at 0, can overshoot 1, and settles at 1 when amplitude is positive.
 */
package com.welnovia.pipcamera.utility.supportCustom;

import android.view.animation.Interpolator;

public  class MyBounceInterpolator implements Interpolator {
    private double mAmplitude = 1;
    private double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) * Math.cos(mFrequency * time) + 1);
    }
}
