/*
 * Stand-in for the vendored ripple view ripple.RippleBackground (not served): a layout that
 * draws rings spreading out from its centre behind its children while the animation runs.
 */
package ripple;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that shows expanding, fading rings (the "searching" pulse) while started.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RING_COUNT = 3;
    private static final long DURATION_MILLIS = 3000L;
    private static final int RING_COLOR = 0xFF8CCBE9;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(RING_COLOR);
    }

    /** Starts the rings spreading, repeating until stopRippleAnimation; a running one goes on. */
    public void startRippleAnimation() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MILLIS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Stops the rings and clears them from the view. */
    public void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (animator != null) {
            float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
            for (int i = 0; i < RING_COUNT; i++) {
                // Rings are evenly spaced in time: each grows from the centre and fades out.
                float t = (phase + (float) i / RING_COUNT) % 1f;
                paint.setAlpha((int) (255 * (1f - t) * 0.6f));
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * t, paint);
            }
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }
}
