/*
 * Draws a 24-hour timeline with highlighted hour ranges. The width is split into 26 steps, and a
 * base line, 25 tick marks, labels for every third hour and sun and moon icons are drawn on it.
 * Each PropitiousTime then becomes a thicker coloured bar above the line. Both dimensions must be
 * measured EXACTLY. setPropitiousTime stores the ranges and requests a redraw, whereas setList
 * only stores them.
 */
package com.jalrivan.main.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.manager.SystemManager;

import java.util.List;

public class CarlendarSuitableChart extends View {

    private int mWidth;
    private int mHeight;

    List<PropitiousTime> list;

    public CarlendarSuitableChart(Context context) {
        this(context, null);
    }

    public CarlendarSuitableChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CarlendarSuitableChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public List<PropitiousTime> getList() {
        return list;
    }

    public void setList(List<PropitiousTime> list) {
        this.list = list;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //获取宽的模式  
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        //获取高的模式  
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);


        //获取宽的尺寸  
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        //获取高的尺寸  
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // An AT_MOST spec, as from wrap_content, throws; an UNSPECIFIED spec leaves the size at
        // its previous value, 0 before any exact measure.
        if (widthSpecMode == MeasureSpec.EXACTLY) {//判断模式是否为精准模式，当控件的width指定了固定的精准大小，或者使用了fill_parent  
            mWidth = widthSpecSize;
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {//判断是否为wrap_content,  
            throw new IllegalArgumentException("width must be EXACTLY,you should set like android:width=\"200dp\"");
        }


        if (heightSpecMode == MeasureSpec.EXACTLY) {//判断所设置的高度的模式，当控件的height指定了固定的精准大小，或者使用了fill_parent  
            mHeight = heightSpecSize;
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            throw new IllegalArgumentException("height must be EXACTLY,you should set like android:height=\"200dp\"");
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Resources res = getResources();
        Bitmap bitmapSun = BitmapFactory.decodeResource(res, R.drawable.icon_sun);
        Bitmap bitmapMoon = BitmapFactory.decodeResource(res, R.drawable.icon_moon);

        // Vertical positions in dp: the axis is at 32 and the range bars at 16, above it. Tick
        // marks rise 6 above the axis, labels sit 16 below it and icons 18 below it.
        float lineStartY = (float) SystemManager.shared().convertDpToPixel( 32.0f);

        float propitiousStartY = (float) SystemManager.shared().convertDpToPixel( 16.0f);

        float textShortLineYSite = (float) SystemManager.shared().convertDpToPixel( 6.0f);
        float textYSite = (float) SystemManager.shared().convertDpToPixel( 16.0f);

        float textIconStartY = (float) SystemManager.shared().convertDpToPixel(18.0f);


        float xTextSize = 12 * getResources().getDisplayMetrics().scaledDensity;
        // Integer division: a width of 530 gives xStep 20, so the axis spans x 20 to 500 and the
        // remainder stays blank on the right.
        float xStep = mWidth / 26;


        Paint xLinePaint = new Paint();
        xLinePaint.setStrokeWidth(4);
        xLinePaint.setColor(ContextCompat.getColor(Application.shared().getApplicationContext(), R.color.propitious_line_color));
        xLinePaint.setTextSize(xTextSize);
        canvas.drawLine(xStep, lineStartY, 25 * xStep, lineStartY, xLinePaint);

        // Tick i sits at (i+1)*xStep and carries hour i-1, so hour h is at (h+2)*xStep.
        for (int i = 0; i < 25; i++) {
            xLinePaint.setStrokeWidth(2);
            canvas.drawLine((i+1)*xStep, lineStartY, (i+1)*xStep, lineStartY - textShortLineYSite, xLinePaint);
            // In Java -1 % 3 is -1, so i=0 gets no label; labels 0, 3, ... 21 appear at i=1, 4,
            // ... 22. They shift left 13 px for one digit and 20 px for two.
            if ( (i-1) % 3 == 0 ) {
                int maxTextLength = i - 1 > 9 ? 20 : 13;
                canvas.drawText(String.valueOf(i - 1), (i + 1) * xStep - maxTextLength, lineStartY + textYSite, xLinePaint);
            }
            // Moon icons mark ticks 1 and 24 and the sun marks tick 13, drawn 20 px lower; each
            // icon starts 10 px left of its tick.
            if (i == 0) {
                canvas.drawBitmap(bitmapMoon,xStep * (i+1) - 10, lineStartY + textIconStartY,xLinePaint);
            }
            if (i == 12) {
                canvas.drawBitmap(bitmapSun,(i+1)*xStep - 10, lineStartY + textIconStartY + 20,xLinePaint);
            }

            if (i == 23) {
                canvas.drawBitmap(bitmapMoon,(i+1)*xStep - 10, lineStartY + textIconStartY, xLinePaint);
            }
        }

        // With a null or empty list only the axis is drawn.
        if (null != list && list.size() > 0) {

            for (PropitiousTime propitious : list) {
                int start = propitious.getStart();
                int end = propitious.getEnd();

                // Hour 23 is moved to -1 so a range crossing midnight starts at the leftmost tick:
                // start 23, end 1 with xStep 20 draws from x 20 to 60.
                if (start == 23){
                    start = -1;
                }

                Paint propitiousLinePaint = new Paint();
                propitiousLinePaint.setStrokeWidth(6);
                propitiousLinePaint.setColor(ContextCompat.getColor(Application.shared().getApplicationContext(), R.color.propitious_hour_color));
                canvas.drawLine( (start+2) * xStep, propitiousStartY, (end+2) * xStep, propitiousStartY, propitiousLinePaint);
            }

        }

    }

    public void setPropitiousTime(List<PropitiousTime> list) {
        this.list = list;


        invalidate();
    }

    /**
     * Hour range for one bar; changing it through the setters does not redraw until the view is
     * invalidated.
     */
    public static class PropitiousTime {

        private int start;
        private int end;

        public PropitiousTime(int start, int end) {
            super();
            this.start = start;
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }


    }
}
