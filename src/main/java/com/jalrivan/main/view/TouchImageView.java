package com.jalrivan.main.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A full-screen image viewer: the picture starts fitted to the view, two fingers zoom it (1x to
 * 4x), one finger pans it when zoomed, a double tap toggles 1x / 2.5x, and a single tap dismisses
 * the viewer through touchListener.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /** Scale of the fitted picture; zoom is measured relative to it. */
    private float fitScale = 1f;
    private touchListener listener;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onDismissView();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = currentZoom() > 1.01f ? 1f : DOUBLE_TAP_SCALE;
                zoomBy(target / currentZoom(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                matrix.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                return true;
            }
        });
    }

    /** Sets who is told when the user taps to close the viewer. */
    public void setListener(touchListener listener) {
        this.listener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /** Scales the picture to fit inside the view and centres it. */
    private void fitToView() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF target = new RectF(0, 0, getWidth(), getHeight());
        matrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        matrix.getValues(values);
        fitScale = values[Matrix.MSCALE_X];
        setImageMatrix(matrix);
    }

    private float currentZoom() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X] / fitScale;
    }

    /** Zooms about a point, keeping the zoom between 1x and MAX_SCALE. */
    private void zoomBy(float factor, float focusX, float focusY) {
        float zoom = currentZoom();
        float clamped = Math.max(1f, Math.min(MAX_SCALE, zoom * factor));
        matrix.postScale(clamped / zoom, clamped / zoom, focusX, focusY);
        keepInBounds();
    }

    /**
     * Keeps the picture from leaving gaps: it stays centred along a side where it is smaller than
     * the view, and covers the view along a side where it is larger.
     */
    private void keepInBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        matrix.postTranslate(correction(rect.left, rect.right, getWidth()), correction(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float correction(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    /**
     * Hears the tap that closes the viewer.
     */
    public interface touchListener {
        void onDismissView();
    }
}
