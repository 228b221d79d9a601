/*
 * Receives start, per-step scale values and finish events from an animator.
 */
package com.welnovia.pipcamera.cropimgViewPIPShape.animationPIPShape;

public interface SimpleValueAnimatorListener {
    void onAnimationStarted();

    void onAnimationUpdated(float scale);

    void onAnimationFinished();
}
