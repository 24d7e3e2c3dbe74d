/*
 * Plays a two-stage intro animation and reports when it is done. Construction inflates
 * blockchain_layout unattached and at once starts an 800 ms bounce on its text block.
 * textAnimListener then starts the Lottie animation loaded from blocks.json, and its end calls
 * blockchainListener.complete() if a listener has been set by then. The inflated tree is added as
 * the only child in onMeasure or onLayout and sized to fill the padded area. setCount can update
 * the counter text at any time.
 */
package com.jalrivan.main.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalrivan.kamartaj.R;

import jalrivan.com.core.util.Logger;

public class BlockchainView extends ViewGroup {

    /**
     * Notified once the Lottie animation ends; it may be null, in which case the end is only
     * logged.
     */
    blockchainListener listener;

    private static String TAG = "com.jalrivan.main.view.BlockchainView";

    private static final float DECELERATE_INTERPOLATION_FACTOR = 1f;

    private static final String LOTTIE_BLOCKS = "blocks.json";

    /**
     * AnticipateOvershootInterpolator makes the scale first pull back, then overshoot its end
     * value before settling.
     */
    public Interpolator interpolator;

    private View rootView;
    private View textLayout;
    private LottieAnimationView lottieView;

    public void setListener(blockchainListener listener) {
        this.listener = listener;
    }

    private TextView countext;

    Animation mTextBounceAnimation;
    Context context;

    /**
     * Chains the stages: only the end of the text bounce starts the Lottie animation.
     */
    private final Animation.AnimationListener textAnimListener =
            new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    startLottieView();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };

    public BlockchainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        Logger.d("BlockchainView 2");
        initView();
    }

    public BlockchainView(Context context) {
        this(context, null);
        this.context = context;
        Logger.d("BlockchainView 1");
        initView();
    }

    private void initView() {
        // With a null parent and attachToRoot false the tree is not attached here; onMeasure or
        // onLayout adds it.
        rootView = LayoutInflater.from(context).inflate(R.layout.blockchain_layout, null, false);
        textLayout = rootView.findViewById(R.id.text_layout);
        lottieView = rootView.findViewById(R.id.lottie_animation);
        
        interpolator = new AnticipateOvershootInterpolator();
        countext = rootView.findViewById(R.id.count);


        mTextBounceAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_bounce);

        mTextBounceAnimation.setInterpolator(interpolator);

        // The animation is drawn at twice its laid-out size.
        lottieView.setScaleX(2.00f);
        lottieView.setScaleY(2.00f);

        startTextViewAnimation();
    }

    public void setCount(int count) {
        if (countext != null){
            countext.setText(String.valueOf(count));
        }
    }

    private void startLottieView() {
        lottieView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        lottieView.enableMergePathsForKitKatAndAbove(true);
        // Each call adds another listener, so complete() runs once per listener added.
        lottieView.addAnimatorListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Logger.d("BlockchainView lottieView finish " + listener);
                        if (listener != null) {
                            listener.complete();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

        lottieView.enableMergePathsForKitKatAndAbove(true);
        Logger.d(
                "lottieView.isHardwareAccelerated: "
                        + lottieView.getLayerType()
                        + ", this.isHardwareAccelerated: "
                        + this.isHardwareAccelerated());
        // Loads the blocks.json composition from assets and starts it; the listener above fires at
        // its end.
        lottieView.setAnimation(LOTTIE_BLOCKS);
        lottieView.playAnimation();
    }

    private void startTextViewAnimation() {

        // Reset lets the same Animation object start over from the beginning; the 800 ms duration
        // overrides any duration from the scale_bounce resource.
        mTextBounceAnimation.reset();
        mTextBounceAnimation.setDuration(800);

        mTextBounceAnimation.setInterpolator(interpolator);
        mTextBounceAnimation.setAnimationListener(textAnimListener);

        // Cancels any animation already running on the text block before starting the bounce.
        textLayout.clearAnimation();
        textLayout.startAnimation(mTextBounceAnimation);
    }

    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {
        // Both onLayout and onMeasure attach rootView if it has no parent yet. Whichever runs
        // first adds it, and the check stops a second addView, which would throw.
        if (rootView.getParent() == null) {
            addView(rootView);
        }
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        // Fills the area inside the padding, e.g. 300×200 with 10 px padding on every side gives
        // 10,10 to 290,190.
        rootView.layout(
                paddingLeft,
                paddingTop,
                width - paddingRight,
                height - paddingBottom);
    }

    @Override
    protected void onMeasure(int i, int i1) {
        // The view's own size comes from the default View measurement. The child then gets that
        // size minus padding as exact specs, e.g. a width of 300 with 10 px on each side gives
        // 280.
        super.onMeasure(i, i1);
        if (rootView.getParent() == null) {
            addView(rootView);
        }

        int viewWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
        int viewHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        rootView.measure(
                MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
    }

    public interface blockchainListener {
        void complete();
    }
}
