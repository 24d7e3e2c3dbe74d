/*
 * A RelativeLayout whose height is always 0.78 of its measured width, holding a checkbox from its
 * inflated XML and a photo view added in code.
 */
package com.jalrivan.main.util.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.imnjh.imagepicker.widget.CheckBox;

import jalrivan.com.core.R;

public class RectangleLayout extends RelativeLayout {

    public CheckBox checkBox;

    public ImageView photo;

    public RectangleLayout(Context context) {
        super(context);
    }

    public RectangleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectangleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Set only once inflation finishes; before that, or if the layout has no checkbox id,
        // checkBox is null.
        checkBox = (CheckBox) findViewById(R.id.checkbox);
    }

    public void setPhotoView(ImageView photo) {
        LayoutParams ps = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.photo = photo;
        // Index 0 makes the photo the first child, so later children such as the checkbox draw
        // over it.
        this.addView(photo, 0, ps);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
        double scale = 0.78;
        // E.g. a width of 400 px yields an exact height of 312 px; with an UNSPECIFIED width spec
        // getDefaultSize returns 0, so both sides become 0.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int)((double)childWidthSize * scale), View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
