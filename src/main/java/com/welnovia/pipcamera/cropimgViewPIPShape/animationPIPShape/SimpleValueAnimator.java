/*
 * Animator contract: start for a given duration, attach listeners, query whether it started, and
 * cancel it.
 */
package com.welnovia.pipcamera.cropimgViewPIPShape.animationPIPShape;

public interface SimpleValueAnimator {
    void startAnimation(long duration);

    void addAnimatorListener(SimpleValueAnimatorListener listener);

    boolean isAnimationStarted();

    void cancelAnimation();
}
