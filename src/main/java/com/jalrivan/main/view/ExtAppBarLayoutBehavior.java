/*
 * Makes the app bar's coordinator behavior track only one nested scroll at a time.
 * onStartNestedScroll stores the scroll type in mStartedScrollType. If a scroll is still stored,
 * it first closes it through onStopNestedScroll and sets mSkipNextStop so that the next stop call
 * is dropped. onStopNestedScroll reaches the base class only while a scroll is stored, and clears
 * it.
 */
package com.jalrivan.main.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import jalrivan.com.core.util.Logger;

public class ExtAppBarLayoutBehavior extends AppBarLayout.Behavior {
	private boolean mSkipNextStop;
	/**
	 * -1 means no scroll is stored; any other value is the type given to the latest
	 * onStartNestedScroll.
	 */
	private int mStartedScrollType = -1;
	
	public ExtAppBarLayoutBehavior() {
		super();
	}
	
	public ExtAppBarLayoutBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
		Logger.d("ExtAppBarLayoutBehavior onStartNestedScroll " + mStartedScrollType);
		
		// A scroll is still running: stop it now and ignore its own later stop call.
		if (mStartedScrollType != -1) {
			onStopNestedScroll(parent, child, target, mStartedScrollType);
			mSkipNextStop = true;
		}
		
		mStartedScrollType = type;
		
		return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
	}
	
	@Override
	public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
		Logger.d("ExtAppBarLayoutBehavior onStopNestedScroll " + mStartedScrollType);
		
		if (mSkipNextStop) {
			mSkipNextStop = false;
			return;
		}
		
		if (mStartedScrollType == -1)
			return;
		
		mStartedScrollType = -1;
		// Type 0 is passed to the base class whatever type was received.
		super.onStopNestedScroll(coordinatorLayout, abl, target, 0);
	}
}
