package com.jalrivan.android.dieastereggview.refresh_view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Plays a Techniques animation on a view with a fluent set-up:
 * {@code DIAnimation.with(Techniques.Swing).duration(1000).repeat(1).playOn(view)}.
 */
public class DIAnimation {
    /** Pivot value meaning "keep the view's own pivot" (its centre unless set). */
    public static final float CENTER_PIVOT = Float.MAX_VALUE;

    private final Techniques technique;
    private long duration = 1000;
    private int repeatCount;
    private float pivotX = CENTER_PIVOT;
    private float pivotY = CENTER_PIVOT;
    private Interpolator interpolator;

    private DIAnimation(Techniques technique) {
        this.technique = technique;
    }

    public static DIAnimation with(Techniques technique) {
        return new DIAnimation(technique);
    }

    /** Length of one play, in milliseconds. */
    public DIAnimation duration(long duration) {
        this.duration = duration;
        return this;
    }

    /** How many times the animation plays again after the first time. */
    public DIAnimation repeat(int times) {
        this.repeatCount = times;
        return this;
    }

    /** The point, in the view's pixels, the animation turns about; CENTER_PIVOT keeps the view's own. */
    public DIAnimation pivot(float pivotX, float pivotY) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        return this;
    }

    public DIAnimation interpolate(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    /** Starts the animation on the view and returns a handle that can stop it. */
    public DIAnimationControl playOn(View target) {
        if (pivotX != CENTER_PIVOT) {
            target.setPivotX(pivotX);
        }
        if (pivotY != CENTER_PIVOT) {
            target.setPivotY(pivotY);
        }
        Animator animator = technique.createAnimator(target);
        animator.setDuration(duration);
        if (animator instanceof ValueAnimator) {
            ((ValueAnimator) animator).setRepeatCount(repeatCount);
        }
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.start();
        return new DIAnimationControl(animator, target);
    }

    /**
     * A running animation.
     */
    public static class DIAnimationControl {
        private final Animator animator;
        private final View target;

        DIAnimationControl(Animator animator, View target) {
            this.animator = animator;
            this.target = target;
        }

        /** Stops the animation and puts the view back upright. */
        public void stop() {
            animator.cancel();
            target.setRotation(0);
        }
    }
}
