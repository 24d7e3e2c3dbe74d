/*
 * Turns ViewPager page-change callbacks into two abstract hooks: scrollStart when the user starts
 * dragging and scrollEnd when scrolling comes to rest; page selection and offsets are ignored.
 */
package com.ralrazo.listener;

import android.support.v4.view.ViewPager;

public abstract class SmallPageChangeListener implements ViewPager.OnPageChangeListener {


    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // SCROLL_STATE_SETTLING triggers neither hook.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            scrollEnd();

        } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            scrollStart();
        }
    }


    public abstract void scrollEnd();

    public abstract void scrollStart();


}
