/*
 * Wraps a RecyclerView child and shows a hidden logo when the list, already at its end, is dragged
 * further upward. The RecyclerView child gets a scroll listener that tracks whether the list is at
 * its end, and a touch listener that turns a long enough upward drag into setRefreshing(true,
 * true). That call bounces the inflated logo into view and tells the OnRefreshListener. While the
 * logo shows, a second finger in the logo's vertical band plays a bell sound and a swing
 * animation. Lifting the fingers resets the drag state and runs an animation whose frames slide
 * the logo out and hide it.
 */
package com.jalrivan.android.dieastereggview;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.jalrivan.android.dieastereggview.refresh_view.DIAnimation;
import com.jalrivan.android.dieastereggview.refresh_view.Techniques;
import com.jalrivan.android.dieastereggview.utils.Utils;

import java.io.IOException;
import java.security.InvalidParameterException;

@SuppressWarnings("unused")
public class DIEasterEggView extends ViewGroup {
    private static String TAG = DIEasterEggView.class.getCanonicalName();
    private Context context;
    /**
     * Set by the RecyclerView scroll listener on each scroll callback. Both the intercept and the
     * touch listener require it before an upward drag counts.
     */
    private boolean isTargetScrollToBottom = false;

    /**
     * Scales finger travel before it becomes scrollTop: 100 px of drag counts as 80. The pop
     * threshold compares the raw yDiff, not this scaled value.
     */
    private static final float DRAG_RATE = .8f;

    /**
     * Pixels of upward drag, summed over the gesture's pointers, that must be passed before the
     * logo pops.
     */
    private float DRAG_TO_POP_MIN_DISTANCE = 80;
    private float initLogoY;


    /**
     * Inflated without a parent and added as a child only once ensureTarget finds the
     * RecyclerView. It also hosts mAnimateToStartPosition.
     */
    private final View mLogoLayout;

    /**
     * DRAG_MAX_DISTANCE, in dp, gives the first mTotalDragDistance. DRAG_MAX_DISTANCE_PERCENT
     * replaces it with a share of the measured height once the list is found.
     */
    private static final int DRAG_MAX_DISTANCE = 165;
    private static final float DRAG_MAX_DISTANCE_PERCENT = 0.7f;
    private static final float DECELERATE_INTERPOLATION_FACTOR = 1f;
    private static final int INVALID_POINTER = -1;

    /**
     * Values of the type attribute. Only STYLE_LOGO bounces the logo in when a pop happens; both
     * styles share the other behaviour.
     */
    private static final int STYLE_LOGO = 0;
    private static final int STYLE_OTHER = 1;

    /**
     * Starts as 165 dp in pixels. ensureTarget then sets it to 70% of this view's measured height,
     * and the touch listener divides the drag by it.
     */
    private int mTotalDragDistance;

    private RecyclerView mTargetRecyclerView;
    /**
     * Vertical offset that onLayout adds to the RecyclerView's top. It is re-read from the list's
     * actual top when the start animation ends.
     */
    private int mCurrentOffsetTop;


    /**
     * True from the moment a drag pops the logo until the gesture ends. setRefreshing compares
     * against it, so the bounce and the listener call happen once per pop.
     */
    private boolean mRefreshing;
    private int mTouchSlop;
    private float mCurrentDragPercent;

    /**
     * mFrom and mFromDragPercent are snapshots taken when an animation starts. moveToStart
     * interpolates from them toward zero.
     */
    private int mFrom;
    private float mFromDragPercent;
    /**
     * Pointer whose Y drives the drag, and INVALID_POINTER between gestures. A newly landed finger
     * takes it over, and it is handed on when its pointer lifts.
     */
    private int mActivePointerId;
    /**
     * Recorded only when ACTION_DOWN already carries more than one pointer, and handed on in
     * onSecondaryPointerUp.
     */
    private int mActivePointerId2;
    /**
     * Whether the current setRefreshing(true) should call the listener. Only the drag-triggered
     * path passes true.
     */
    private boolean mNotify;
    private OnRefreshListener mListener;

    /**
     * Read from the type attribute. A value other than STYLE_LOGO or STYLE_OTHER makes
     * setRefreshStyle throw during construction.
     */
    private int mAnimationType;
    /**
     * Handle to the latest swing animation, stopped before a new swing is considered.
     */
    private DIAnimation.DIAnimationControl animationControl;

    /**
     * These four are copied from the RecyclerView when ensureTarget wires it.
     */
    private int mTargetPaddingBottom;
    private int mTargetPaddingLeft;
    private int mTargetPaddingRight;
    private int mTargetPaddingTop;

    /**
     * Set by onInterceptTouchEvent when an upward move starts at the list's end. While it is true,
     * moveToStart does nothing, so the start animation can't dismiss the logo mid-drag.
     */
    private boolean mIsBeingDragged = false;

    /**
     * Set only on ACTION_DOWN. Every later move, including moves of a pointer that became active
     * later, measures yDiff from it.
     */
    private float mInitialMotionY;
    private float mInitialMotionY2;

    /**
     * logoView is the container that is shown, slid and hidden. logoImageView inside it is the
     * view that swings.
     */
    private final View logoView;
    private final View logoImageView;
    private final Interpolator mDecelerateInterpolator;
    private final Animation mAnimateToCorrectPosition = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {

        }
    };
    /**
     * Each frame hands the interpolated time to moveToStart. That is the only place the logo
     * dismiss is triggered.
     */
    private final Animation mAnimateToStartPosition = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            moveToStart(interpolatedTime);
        }
    };
    /**
     * When the start animation finishes, mCurrentOffsetTop is re-read from where the RecyclerView
     * actually sits. Both styles do the same, and an unknown type throws.
     */
    private final Animation.AnimationListener mToStartListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            switch (mAnimationType) {
                case STYLE_LOGO:
                    mCurrentOffsetTop = mTargetRecyclerView.getTop() - getPaddingTop();
                    break;

                case STYLE_OTHER:
                    mCurrentOffsetTop = mTargetRecyclerView.getTop() - getPaddingTop();
                    break;
                default:

                    throw new InvalidParameterException("Type does not exist");
            }
        }
    };

    /**
     * Y distance of the active pointer from mInitialMotionY in the current segment; negative means
     * upward. It is folded into totalScrollTop on pointer up, and zeroed on pointer down and at
     * gesture end.
     */
    float yDiff = 0f;

    /**
     * Each is non-null while its animation is recorded. Each blocks its own restart and stays set
     * until the opposite animation's end handler clears it.
     */
    Animation translateAnimation;
    Animation translateDisAnimation;
    /**
     * Duration in ms for a drag percent of 1; animateOffsetToStartPosition scales it by the
     * snapshot percent.
     */
    private static final int MAX_OFFSET_ANIMATION_DURATION = 1000;
    /**
     * TRANSLATE_DISTANCE_RANGE is a raw pixel Y the logo slides from and back to.
     * TRANSLATE_DISTANCE_BOUNCE_RANGE is its resting Y in dp, converted to pixels where used.
     */
    private static final float TRANSLATE_DISTANCE_BOUNCE_RANGE = 20;
    private static final float TRANSLATE_DISTANCE_RANGE = 320;

    /**
     * Sum of yDiff from pointers already lifted in this gesture; reset to 0 on up or cancel.
     */
    private float totalScrollTop;

    /**
     * Plays the bell for swings. It is null between a detach and the next attach.
     */
    private MediaPlayer mediaPlayer;


    /**
     * Installed on the RecyclerView. Every path returns false, so the list still gets every event
     * through its own onTouchEvent and scrolls normally.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int dragX = 0;
            int dragY = 0;
            // With two or more fingers down, the first two pointers are tested against the logo's
            // band, and a hit by either starts a swing. This runs for every such event, including
            // moves, and logoSwing filters the repeats.
            if (motionEvent.getPointerCount() > 1) {

                dragX = (int) motionEvent.getX(0);
                dragY = (int) motionEvent.getY(0);

                int dragX1 = (int) motionEvent.getX(1);
                int dragY1 = (int) motionEvent.getY(1);

                if (!(isPointInsideView(dragX1, dragY1, logoView))) {
                    if ((isPointInsideView(dragX, dragY, logoView))) {
                        logoSwing();

                    }
                } else {
                    logoSwing();
                }

            }


            final int action = MotionEventCompat.getActionMasked(motionEvent);

            switch (action) {
                case MotionEvent.ACTION_MOVE: {

                    // A move may arrive after the active pointer has left the event; it is then
                    // ignored.
                    final int pointerIndex = MotionEventCompat.findPointerIndex(motionEvent, mActivePointerId);
                    if (pointerIndex < 0) {
                        return false;
                    }

                    final float y = MotionEventCompat.getY(motionEvent, pointerIndex);
                    yDiff = y - mInitialMotionY;

                    // Example with mTotalDragDistance 700: yDiff −250 gives scrollTop −200,
                    // percent −0.286 and targetY −200. The −1 floor caps upward travel at −700.
                    // The tension term adds only for downward drags past 700: scrollTop 800 gives
                    // extraOS 100, tension about 0.061, about 10 px extra and targetY 810.
                    final float scrollTop = yDiff * DRAG_RATE;
                    mCurrentDragPercent = scrollTop / mTotalDragDistance;
                    float boundedDragPercent = Math.max(-1f, mCurrentDragPercent);
                    float extraOS = scrollTop - mTotalDragDistance;
                    float slingshotDist = mTotalDragDistance;
                    float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, slingshotDist * 2) / slingshotDist);
                    float tensionPercent = (float) ((tensionSlingshotPercent / 4) - (Math.pow((tensionSlingshotPercent / 2), 2))) * 2f;
                    float extraMove = slingshotDist * tensionPercent / 4;
                    int targetY = (int) ((slingshotDist * boundedDragPercent) + extraMove);

                    setTargetOffsetTop(targetY - mCurrentOffsetTop, true);

                    // Only an upward drag, where the sum is negative, triggers. totalScrollTop carries
                    // the drag from pointers already lifted, so a pop can be reached across
                    // several pointer-up steps. setRefreshing ignores repeat calls while
                    // mRefreshing is true, so the bounce starts once per gesture.
                    if (isTargetScrollToBottom && -(yDiff + totalScrollTop) > Math.abs(DRAG_TO_POP_MIN_DISTANCE)) {
                        setRefreshing(true, true);
                    }


                    break;
                }
                // The newly landed finger becomes the active pointer, and its segment's yDiff
                // restarts at 0.
                case MotionEvent.ACTION_POINTER_DOWN: {
                    yDiff = 0;
                    final int index = MotionEventCompat.getActionIndex(motionEvent);
                    mActivePointerId = MotionEventCompat.getPointerId(motionEvent, index);
                    break;
                }
                // Adds the lifting segment's drag to totalScrollTop before the active pointer is
                // handed over, so the pop threshold sees the whole gesture.
                case MotionEvent.ACTION_POINTER_UP:

                    try {
                        totalScrollTop += yDiff;
                        mIsBeingDragged = false;
                    } catch (IllegalArgumentException e) {

                    }

                    onSecondaryPointerUp(motionEvent);

                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // onInterceptTouchEvent resets mActivePointerId on the same actions. If it
                    // already ran for this event, the reset here is skipped.
                    if (mActivePointerId == INVALID_POINTER) {
                        return false;
                    }
                    yDiff = 0;
                    totalScrollTop = 0;
                    mIsBeingDragged = false;

                    mRefreshing = false;
                    animateOffsetToStartPosition();
                    mActivePointerId = INVALID_POINTER;

                    return false;
                }

            }
            return false;
        }
    };

    public DIEasterEggView(Context context) {
        this(context, null);
    }

    /**
     * Reads the type and the pop distance from the DIEasterEggSource attributes, inflates the logo
     * layout with the logo hidden, and prepares the sound. The logo layout becomes a child only
     * later, in ensureTarget.
     */
    public DIEasterEggView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DIEasterEggSource);
        mAnimationType = ta.getInteger(R.styleable.DIEasterEggSource_type, STYLE_LOGO);
        // Each view keeps its own value. getDimension returns pixels, and the fallback of 80 is in
        // pixels, not dp.
        DRAG_TO_POP_MIN_DISTANCE = ta.getDimension(R.styleable.DIEasterEggSource_dragMinDistance, 80);
        ta.recycle();

        mDecelerateInterpolator = new DecelerateInterpolator(DECELERATE_INTERPOLATION_FACTOR);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();

        mTotalDragDistance = Utils.convertDpToPixel(context, DRAG_MAX_DISTANCE);

        mLogoLayout = LayoutInflater.from(context).inflate(R.layout.logo_layout, null, false);

        logoView = mLogoLayout.findViewById(R.id.logoView);
        logoImageView = mLogoLayout.findViewById(R.id.logo);

        logoView.setVisibility(INVISIBLE);

        // Validates the type, so a bad attribute value fails while the view is being inflated.
        setRefreshStyle(mAnimationType);
        setWillNotDraw(false);
        ViewCompat.setChildrenDrawingOrderEnabled(this, true);

        initSound();
    }


    /**
     * Prepared synchronously at construction, and again on attach after a detach released it. If
     * preparation fails, the exception is logged and the player is left unprepared.
     */
    private void initSound() {
        try {
            mediaPlayer = new MediaPlayer();
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.easteregg_bell);
            // With no descriptor the method returns and the player is kept without a data source.
            if (afd == null) return;
            try {
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                // The descriptor can be closed once setDataSource has returned, so it is closed in
                // finally whether or not that call threw.
                afd.close();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // prepare() blocks on the thread that constructs the view until the clip is ready.
            mediaPlayer.prepare();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The player is rebuilt only after a detach has nulled it, so the first attach keeps the
        // one made in the constructor.
        if (mediaPlayer == null) {
            initSound();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The player is released, and the field is nulled so onAttachedToWindow knows to build a
        // new one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDetachedFromWindow();
    }


    /**
     * Called from the constructor, when mRefreshing is still false, so setRefreshing(false)
     * changes nothing. The switch only rejects unknown types, since neither known style needs more
     * setup.
     */
    private void setRefreshStyle(int type) {
        setRefreshing(false);
        switch (type) {
            case STYLE_LOGO:
                break;
            case STYLE_OTHER:
                break;
            default:
                throw new InvalidParameterException("Type does not exist");
        }
    }

    public int getTotalDragDistance() {
        return mTotalDragDistance;
    }


    /**
     * ensureTarget runs after super.onMeasure, so the measured height it scales is already set.
     * Both children are measured to exactly this view's size minus padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ensureTarget();
        if (mTargetRecyclerView == null) return;
        final int childWidth = MeasureSpec.makeMeasureSpec(
                getMeasuredWidth() - getPaddingRight() - getPaddingLeft(), MeasureSpec.EXACTLY);
        final int childHeight = MeasureSpec.makeMeasureSpec(
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);

        mTargetRecyclerView.measure(childWidth, childHeight);
        mLogoLayout.measure(childWidth, childHeight);

    }

    /**
     * Wires a RecyclerView child once: it saves its padding and sets mTotalDragDistance to 70% of
     * the measured height (1000 px gives 700). It also installs the end-of-list scroll listener
     * and the touch listener and adds the logo layout. Later calls return at once.
     */
    private void ensureTarget() {
        if (mTargetRecyclerView != null) return;

        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof RecyclerView) {
                    mTargetRecyclerView = (RecyclerView) child;
                    mTargetPaddingBottom = mTargetRecyclerView.getPaddingBottom();
                    mTargetPaddingLeft = mTargetRecyclerView.getPaddingLeft();
                    mTargetPaddingRight = mTargetRecyclerView.getPaddingRight();
                    mTargetPaddingTop = mTargetRecyclerView.getPaddingTop();

                    mTotalDragDistance = (int) (getMeasuredHeight() * DRAG_MAX_DISTANCE_PERCENT);

                    // The cast needs the list to use a LinearLayoutManager or a subclass; any
                    // other manager throws ClassCastException here.
                    final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mTargetRecyclerView.getLayoutManager();
                    mTargetRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                            super.onScrollStateChanged(recyclerView, newState);

                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx,
                                               int dy) {

                            // Cleared and recomputed on each scroll callback. Either test sets it:
                            // the list can scroll up but not down, or the first visible position
                            // plus the visible count reaches the item count. A 3-item list that
                            // fits on screen counts as at its end, since 0 + 3 ≥ 3.
                            isTargetScrollToBottom = false;

                            int visibleItemCount = linearLayoutManager.getChildCount();
                            int totalItemCount = linearLayoutManager.getItemCount();
                            int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();
                            if (recyclerView.canScrollVertically(-1) && !recyclerView.canScrollVertically(1)) {

                                isTargetScrollToBottom = true;

                            }
                            if ((pastVisibleItems + visibleItemCount) >= totalItemCount) {
                                isTargetScrollToBottom = true;


                            }
                        }
                    });

                    // The listener only watches the list's touches and never consumes them.
                    mTargetRecyclerView.setOnTouchListener(onTouchListener);
                    // Added after the list, so with the default index order it is drawn above the
                    // list.
                    addView(mLogoLayout);
                }
            }
        }
    }


    /**
     * Records the starting pointer and Y for the touch listener and marks upward drags at the
     * list's end. It returns false in every case, so events always continue to the RecyclerView.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);
                setTargetOffsetTop(0, true);
                mActivePointerId = MotionEventCompat.getPointerId(ev, index);
                mIsBeingDragged = false;
                final float initialMotionY = getMotionEventY(ev, mActivePointerId);
                // −1 is getMotionEventY's value for a pointer missing from the event.
                if (initialMotionY == -1) {
                    return false;
                }

                if (ev.getPointerCount() > 1) {

                    mActivePointerId2 = MotionEventCompat.getPointerId(ev, 1);
                    mInitialMotionY2 = getMotionEventY(ev, mActivePointerId2);
                }

                mInitialMotionY = initialMotionY;


            }
            break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            case MotionEvent.ACTION_MOVE: {
                if (mActivePointerId == INVALID_POINTER) {
                    return false;
                }

                final float y = getMotionEventY(ev, mActivePointerId);
                // This local shadows the field, so the check leaves the touch listener's yDiff
                // untouched.
                float yDiff = y - mInitialMotionY;

                if (yDiff < 0 && isTargetScrollToBottom) {

                    mIsBeingDragged = true;

                }
                break;
            }

            // Resets the same state as the touch listener's up/cancel branch and starts the
            // animation whose frames hide the logo.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                yDiff = 0;
                totalScrollTop = 0;
                mIsBeingDragged = false;

                mActivePointerId = INVALID_POINTER;

                mRefreshing = false;
                animateOffsetToStartPosition();
                break;
            }
        }

        return false;
    }


    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        return super.onTouchEvent(event);
    }


    /**
     * y is relative to the RecyclerView, so the list's screen top is added before comparing with
     * the logo's screen position. Example: list at screen Y 200 and touch y 150 give 350, which is
     * inside a logo spanning 300–400.
     */
    private boolean isPointInsideView(float x, float y, View view) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        // Only the vertical band is tested, and x is not checked. The band runs from the view's
        // top on screen down to its bottom.
        int viewY = location[1];
        int origin[] = new int[2];
        mTargetRecyclerView.getLocationOnScreen(origin);
        float screenY = y + origin[1];

        // point is within the view's vertical bounds
        return (screenY > viewY && screenY < (viewY + view.getHeight()));
    }

    /**
     * Duration scales with the snapshot percent. Percent −0.286 gives |(long)(1000 × −0.286)| =
     * 285 ms, and a percent of 0 gives 0 ms.
     */
    private void animateOffsetToStartPosition() {
        mFrom = mCurrentOffsetTop;
        mFromDragPercent = mCurrentDragPercent;
        long animationDuration = Math.abs((long) (MAX_OFFSET_ANIMATION_DURATION * mFromDragPercent));

        mAnimateToStartPosition.reset();
        mAnimateToStartPosition.setDuration(animationDuration);
        mAnimateToStartPosition.setInterpolator(mDecelerateInterpolator);
        mAnimateToStartPosition.setAnimationListener(mToStartListener);
        // Clearing first makes a start animation that is still running give way to a fresh one
        // from the new snapshot.
        mLogoLayout.clearAnimation();
        mLogoLayout.startAnimation(mAnimateToStartPosition);

    }

    private void animateOffsetToCorrectPosition() {
        mFrom = mCurrentOffsetTop;
        mFromDragPercent = mCurrentDragPercent;

        if (mRefreshing) {
            switch (mAnimationType) {
                case STYLE_LOGO:
                    logoBounce();

                    break;
                case STYLE_OTHER:

                    break;

                default:
                    throw new InvalidParameterException("Type does not exist");
            }

            if (mNotify) {
                if (mListener != null) {
                    mListener.onRefresh();
                }
            }
        } else {

            switch (mAnimationType) {
                case STYLE_LOGO:

                case STYLE_OTHER:
                    animateOffsetToStartPosition();
                    break;
                default:

                    throw new InvalidParameterException("Type does not exist");
            }

        }
        mCurrentOffsetTop = mTargetRecyclerView.getTop() - getPaddingTop();
    }

    private void setTargetOffsetTop(int offset, boolean requiresUpdate) {
    }

    /**
     * On each frame, unless a drag is in progress, this asks logoBounceDismiss to hide the logo,
     * which ignores repeats while a hide is recorded. It then eases the drag percent linearly to
     * zero: −0.4 at time 0.5 gives −0.2.
     */
    private void moveToStart(float interpolatedTime) {
        if (mIsBeingDragged) return;
        logoBounceDismiss();

        int targetTop = mFrom - (int) (mFrom * interpolatedTime);
        float targetPercent = mFromDragPercent * (1.0f - interpolatedTime);
        int offset = targetTop - mTargetRecyclerView.getTop();
        mCurrentDragPercent = targetPercent;

        setTargetOffsetTop(offset, false /* requires update */);
    }

    /**
     * Public entry that changes state without notifying the listener: true bounces the logo in,
     * and false starts the animation that slides it out.
     */
    public void setRefreshing(boolean refreshing) {
        if (mRefreshing != refreshing) {
            setRefreshing(refreshing, false /* notify */);
        }
    }

    /**
     * Does nothing when the state is unchanged, which lets the touch listener call it on every
     * move past the threshold. On true it bounces the logo (STYLE_LOGO only) and calls onRefresh
     * if notify is set. On false it starts the start animation.
     */
    private void setRefreshing(boolean refreshing, boolean notify) {
        if (mRefreshing != refreshing) {
            mNotify = notify;
            ensureTarget();
            mRefreshing = refreshing;
            if (mRefreshing) {

                switch (mAnimationType) {
                    case STYLE_LOGO:
                        logoBounce();
                        break;
                    case STYLE_OTHER:

                        break;

                    default:

                        throw new InvalidParameterException("Type does not exist");
                }
                if (mNotify && mListener != null) {
                    mListener.onRefresh();
                }
            } else {
                animateOffsetToStartPosition();
            }
        }
    }


    /**
     * Hands a lifting tracked pointer's role to the other of the first two indices: if index 0
     * lifts, the pointer at index 1 takes over, and the reverse. Indices above 1 are never picked.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        } else if (pointerId == mActivePointerId2) {
            final int newPointerIndex = pointerIndex == 1 ? 0 : 1;

            mActivePointerId2 = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    /**
     * Returns the pointer's Y in this event, or −1 when its id is not present.
     */
    private float getMotionEventY(MotionEvent ev, int activePointerId) {
        final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, index);
    }


    /**
     * Both children fill the padded area. The list is shifted down by mCurrentOffsetTop while the
     * logo layout stays at the top; with no padding, height 1000 and offset 0, both span 0–1000.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        if (mTargetRecyclerView == null) return;
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();

        mTargetRecyclerView.layout(left, top + mCurrentOffsetTop, left + width - right, top + mCurrentOffsetTop + height - bottom);
        mLogoLayout.layout(left, top, left + width - right, top + height - bottom);
    }


    /**
     * Plays the bell and a 1000 ms swing on the logo image, repeated once. It runs only when the
     * sound is not already playing, the logo is visible and the container has no animation
     * attached, so nothing swings while the bounce is still attached. Any NullPointerException
     * ends the call silently.
     */
    private void logoSwing() {
        try {
            if (mediaPlayer.isPlaying()) {
                return;
            }

            if (logoView.getVisibility() != View.VISIBLE) {
                return;
            }

            // A previous swing is stopped before the attached-animation check, so it stops even
            // when no new swing follows.
            if (animationControl != null) {
                animationControl.stop();
            }

            if (logoView != null && logoView.getAnimation() != null)
                return;


            if (logoImageView != null) {
                logoImageView.clearAnimation();
            }

            playSwingSound();

            animationControl = DIAnimation.with(Techniques.Swing).duration(1000).repeat(1).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator())
                    .playOn(logoImageView);
        } catch (NullPointerException e) {

        }


    }

    /**
     * Makes the container visible and slides it from 320 px below its place to the 20 dp rest over
     * 600 ms with an overshoot. It is skipped while a previous show is still recorded or the logo
     * is already visible.
     */
    private void logoBounce() {
        try {
            if (translateAnimation != null)
                return;

            if (logoView != null) {
                logoView.clearAnimation();
            }

            if (logoView.getVisibility() == VISIBLE) {
                return;
            }

            logoView.setVisibility(VISIBLE);

            translateAnimation = new TranslateAnimation(0, 0, TRANSLATE_DISTANCE_RANGE, Utils.convertDpToPixel(context, (int) TRANSLATE_DISTANCE_BOUNCE_RANGE));
            translateAnimation.setDuration(600);

            translateAnimation.setFillAfter(true);
            translateAnimation.setInterpolator(context, android.R.anim.overshoot_interpolator);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (logoView != null) {
                                // Setting the translation before clearing the fill-after animation
                                // keeps the logo at its resting spot once the animation is
                                // removed. Clearing translateDisAnimation lets the next hide run.
                                logoView.setTranslationY(Utils.convertDpToPixel(context, (int) TRANSLATE_DISTANCE_BOUNCE_RANGE));
                                logoView.clearAnimation();
                                if (translateDisAnimation != null)
                                    translateDisAnimation = null;

                            }
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            logoView.startAnimation(translateAnimation);
        } catch (NullPointerException e) {

        }
    }


    /**
     * Slides the visible logo from the 20 dp rest back to 320 px over 400 ms. On end it resets the
     * translation, hides the logo and clears translateAnimation so the next pop can bounce again.
     * It returns early while a hide is recorded or the logo is already invisible.
     */
    private void logoBounceDismiss() {
        try {
            if (translateDisAnimation != null)
                return;

            if (logoView.getVisibility() == INVISIBLE) {
                return;
            }

            if (logoView != null) {
                logoView.clearAnimation();
            }

            translateDisAnimation = new TranslateAnimation(0, 0, Utils.convertDpToPixel(context, (int) TRANSLATE_DISTANCE_BOUNCE_RANGE), TRANSLATE_DISTANCE_RANGE);
            translateDisAnimation.setDuration(400);

            translateDisAnimation.setInterpolator(context, android.R.anim.accelerate_interpolator);
            translateDisAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (logoView != null) {
                                logoView.setTranslationY(0);
                                logoView.clearAnimation();
                                logoView.setVisibility(INVISIBLE);
                                if (translateAnimation != null)
                                    translateAnimation = null;

                            }
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            logoView.startAnimation(translateDisAnimation);
        } catch (NullPointerException e) {

        }
    }




    private void setToInitLogoY() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (logoView != null) {
                    logoView.clearAnimation();

                    logoView.setVisibility(View.INVISIBLE);
                }
            }
        });
        if (translateAnimation != null)
            translateAnimation = null;

    }

    /**
     * Starts the bell. After the clip has finished once, start plays it again from the beginning.
     */
    private void playSwingSound() {

        try {

            if (mediaPlayer != null) {

                // When the clip is already playing, pause then start continues from the paused
                // position rather than rewinding.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                } else {
                    mediaPlayer.pause();
                    mediaPlayer.start();

                }
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }


    /**
     * The listener gets onRefresh once per drag-triggered pop; the public setRefreshing never
     * calls it.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }


    /**
     * Called from the touch handling when an upward drag at the list's end pops the logo.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
