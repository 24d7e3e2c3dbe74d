package com.jalrivan.android.dieastereggview.refresh_view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The view animations DIAnimation can play.
 */
public enum Techniques {
    /** A bell swing: the view rocks about its pivot with a swing that dies down. */
    Swing {
        @Override
        Animator createAnimator(View target) {
            return ObjectAnimator.ofFloat(target, "rotation", 0, 10, -10, 6, -6, 3, -3, 0);
        }
    };

    /** Builds the animator of this technique for the given view. */
    abstract Animator createAnimator(View target);
}
