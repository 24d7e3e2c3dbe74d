/*
 * Blocks all touch input to a RecyclerView it is attached to.
 */
package com.jalrivan.main.view;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

public class RecyclerViewDisabler implements RecyclerView.OnItemTouchListener {
	@Override
	public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
		// Claiming every event routes it to onTouchEvent, which ignores it, so the list never sees
		// scrolls or taps.
		return true;
	}
	
	@Override
	public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {}
	
	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallow) {}
}
