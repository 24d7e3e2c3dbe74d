package com.jalrivan.main.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that ignores swipes: the main screen's tabs change only through the tab bar (and
 * setCurrentItem), so horizontal gestures stay with the pages' own content.
 */
public class NonSwipeViewPager extends ViewPager {

    public NonSwipeViewPager(Context context) {
        super(context);
    }

    public NonSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Never takes touches away from the children. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    /** Never pages on a drag. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
