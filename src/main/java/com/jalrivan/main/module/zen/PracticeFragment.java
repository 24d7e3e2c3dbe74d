/*
 * Runs one bead-practice session screen. Rotation counts come from a BodhiManager polling loop,
 * and a one-second ticker counts elapsed seconds and can end the session on a time or bead target.
 * The fragment switches among start, practising and end panels by ZenState, plays a looping
 * background sound with audio-focus handling, and reacts to media-button broadcasts. Finishing
 * pauses every loop, reports the result to the host, and tells the device to stop. Entering the
 * end state saves the session locally, to the server and by broadcast, then plays a fade, a Lottie
 * stage animation and a blockchain animation in sequence.
 */
package com.jalrivan.main.module.zen;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.base.DIBaseCompatActivity;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnFetchZenTodayCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.enumeration.ZenState;
import com.jalrivan.main.enumeration.ZenType;
import com.jalrivan.main.manager.AnalyticsManager;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.manager.KKBoxManager;
import com.jalrivan.main.manager.LotusManager;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.SystemManager;
import com.jalrivan.main.model.BodhiToday;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.Friend;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.Zen;
import com.jalrivan.main.model.ZenOption;
import com.jalrivan.main.model.gson.TrainingRecord;
import com.jalrivan.main.receiver.BluetoothMediaReceiver;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.formatter.HtmlTagHandler;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.helper.Helper;
import com.jalrivan.main.util.listener.OnFetchListener;
import com.jalrivan.main.view.BlockchainView;

import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.response.RealTimeBodhiResponse;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps all session state in fields shared by the main-thread callbacks, the Handler loops, the
 * fade Timer thread and the network callbacks. Both Handlers are created in onCreate without a
 * Looper argument, so they post to the thread that created the fragment.
 */
public class PracticeFragment extends BaseFragment {


    private View root;
    private ViewGroup containerStart;
    private ViewGroup containerPractice;
    private ViewGroup containerEnd;
    private TextView txvTitle;
    private TextView txvCountDownContent;
    private TextView txvHasTimesContent;
    private TextView txvHasTimeContent;
    private TextView txvTime;
    private TextView txvBodhi;
    private TextView txvCodeTitle;
    private TextView txvCodeTitleTransfer;
    private TextView txvTransferNoteUser;
    private TextView txvPracticeHint;
    private BlockchainView blockchainView;
    private ImageButton btnPause;
    private LinearLayout btnStop;
    private Button btnClose;
    private TextView txvBeadturn;
    private ViewGroup containerShare;
    private Button btnShareMerit;
    private LottieAnimationView endAnimationView;
    private LottieAnimationView animationView;
    private View mNoTransfer;
    private View mTransfer;

    private long intervaltime = 0;



    /**
     * Runs fetchRotationsRunnable and the view updates posted by updateTouchCount.
     */
    private Handler handler;
    /**
     * Runs only tickingRunnable, so the second counter can be cancelled without touching rotation
     * polling.
     */
    private Handler timerHandler;

    /**
     * Today's earlier zen seconds, filled by refreshAnimatorState after its one-second delay; it
     * stays 0 until then. finishPractice adds timerInterval to it for the daily-goal check.
     */
    private int previousTotalZenTime = 0;

    ZenOption typeOption, contentOption;
    ZenOption soundOption;

    ZenOption targetOption;
    ZenOption subTargetOption;

    ZenOption reverseOption;
    Zen saveItemZen;

    /**
     * Set by setupTarget: -1 for no target, 1 when target is in seconds, 2 when target is in
     * beads.
     */
    private int targetType = -1;
    private int target = -1;
    int goal;
    int goaltype;
    int progresstimes;
    int progressduration;
    /**
     * Counts seconds only while tickingRunnable is posted, so paused time is not counted; it
     * drives the end time, the saved duration and the countdown texts.
     */
    private int timerInterval = 0;

    private boolean isStart = false;
    private boolean isPauseByUser = false;
    private boolean isFinishPractice = false;

    private int beginRotations = 0;
    /**
     * -1 means no device reading has arrived yet; the first reading becomes the baseline.
     */
    private int currentRotations = -1;
    /**
     * Laps gained since the last device counter reset; getCurrentRotations adds it to stagedDiff.
     */
    private int previousDiff = 0;
    /**
     * Laps banked from before each device counter reset.
     */
    private int stagedDiff = 0;
    /**
     * Daily goal in seconds (goal minutes × 60), the divisor for the end-animation progress.
     */
    private int selfGoalSecond;
    /**
     * Sum of the durations of today's stored Zens, filled asynchronously by
     * calculateZenTimeInterval.
     */
    private int selfPreviousTotalSecond;
    private MediaPlayer soundPlayer;

    /**
     * Set only by tickingRunnable when a target is reached; the end state then plays the bell if
     * alerts are on.
     */
    private boolean isAutoAlert = false;
    private boolean isActivityContent = false;
    private ComponentName mReceiverComponent;
    /**
     * Fade step counter: onStartSoundPlater sets volume to volumeTimes / 10 and adds 0.5 on each
     * step.
     */
    private float volumeTimes = 1f;
    private Timer volumeTimer;
    private AudioManager mAudioMgr;

    /**
     * start is set once, when practice first begins; end is start plus timerInterval seconds, so
     * pauses do not lengthen it.
     */
    private Date start, end;

    ZenState state = ZenState.start;
    /**
     * Last state applied by checkState, so applying the same state twice does nothing.
     */
    ZenState preState;
    private String TrainingRecordId;
    private LinearLayout shareMeritLayout;

    /**
     * Built only on API 26 and up; on older versions it stays null and every focus request uses
     * the listener form instead.
     */
    AudioFocusRequest mAudioFocusRequest = null;
    AudioAttributes mAudioAttributes = null;

    /**
     * Polls the device: it stops realtime fetching, reads the lap count, then reposts itself after
     * Config.PRACTICE_DELAY_TIMER. The loop runs until pausePlayback or finishPractice removes it.
     */
    Runnable fetchRotationsRunnable = new Runnable() {
        @Override
        public void run() {

            BodhiManager.shared().stopFetchingRealtimeData();
            refresh(false);

            handler.postDelayed(fetchRotationsRunnable, Config.PRACTICE_DELAY_TIMER);
        }
    };

    /**
     * Runs once a second. The target is checked before the counter advances, so with a 900-second
     * target the tick that finds timerInterval at 900 ends the session and the recorded duration
     * is exactly 900. For beads it compares getCurrentBeadsRotation with target.
     */
    Runnable tickingRunnable = new Runnable() {
        @Override
        public void run() {

            if (targetType == 1) {
                if (timerInterval >= target) {
                    isAutoAlert = true;
                    finishPractice();

                    return;
                }
            } else if (targetType == 2) {
                if (getCurrentBeadsRotation() >= target) {
                    isAutoAlert = true;
                    finishPractice();

                    return;
                }
            }

            // Each tick refreshes the texts and also pulls today's device totals.
            updateTouchCount();
            checkDeviceBeatsAndTodayTarget();
            timerInterval++;
            // Reposts itself, so only one chain must exist; resumePlayback removes any pending
            // tick before posting.
            timerHandler.postDelayed(this, 1000);
            Logger.w("Pratice tick: " + timerInterval + ", targetType: " + targetType + ", target: " + target);
        }
    };

    /**
     * The pause button's selected state is the paused flag. Selected means paused; a click flips
     * it and pauses or resumes the sound, polling and ticker together.
     */
    View.OnClickListener onPauseClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (btnPause.isSelected()) {
                isPauseByUser = false;

                btnPause.setSelected(false);
                resumePlayback();
            } else {
                isPauseByUser = true;

                btnPause.setSelected(true);
                animationView.pauseAnimation();
                pausePlayback();
            }
        }
    };

    /**
     * Sends the current sound option to the host with the practice type, so the host can show a
     * sound picker.
     */
    View.OnClickListener onSoundSettingClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mListener != null) {
                Bundle args = new Bundle();
                args.putParcelable("EXTRA_CURRENT_OPTION", soundOption);
                args.putString("type", ZenType.practice.toString());

                mListener.onFragmentInteraction(Config.URI_ZEN_ASK_SOUND, args);
            }
        }
    };

    View.OnClickListener onFinishClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishPractice();
        }
    };

    View.OnClickListener onCloseClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().onBackPressed();
        }
    };

    /**
     * Fetches the friend list and opens the share picker with it; on failure nothing happens.
     */
    View.OnClickListener onShareClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Friend.fetchMyFriends(new OnFetchCallback<Friend>() {
                @Override
                public void onSuccess(final List<Friend> data) {
                    showReverseOptionsActivity(data, DIBaseCompatActivity.REVERSE_REQUEST_CODE);

                }


                @Override
                public void onFailure(@Nullable DIException e) {
                }
            });
        }
    };

    /**
     * Pauses the sound on a transient or full loss of focus. A full loss also abandons focus, so a
     * later playMusic or onStartSoundPlater must request it again. On a gain, including a delayed
     * grant on API 26 and up, it restarts the sound only if the user has not paused.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.d("focusChange " + focusChange);
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (soundPlayer != null) {
                    if (soundPlayer.isPlaying()) {
                        pauseMusic();
                    }
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (soundPlayer != null) {
                    if (soundPlayer != null && !soundPlayer.isPlaying() && !btnPause.isSelected()) {
                        playMusic();
                    }
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (soundPlayer != null) {
                    if (soundPlayer.isPlaying()) {
                        pauseMusic();
                    }
                }
                mAudioMgr.abandonAudioFocus(afChangeListener);


            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (soundPlayer != null) {
                    if (soundPlayer != null && soundPlayer.isPlaying()) {
                        pauseMusic();
                    }
                }
            } else if (focusChange == 0) {
                if (soundPlayer != null && soundPlayer.isPlaying()) {
                    pauseMusic();
                }
            }
        }
    };

    /**
     * Both media actions call btnPauseClick, so each broadcast toggles the pause state rather than
     * forcing play or pause.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.jalrivan.kamartaj.media.pause")) {
                btnPauseClick();
            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.kamartaj.media.play")) {
                btnPauseClick();
            }
        };
    };

    /**
     * Fragments are re-created by the framework through a public no-argument constructor, so
     * options come from arguments, not constructor parameters.
     */
    public PracticeFragment() {
    }

    /**
     * The order matters. Arguments are read first, then setupTarget and setupPlayer use them, then
     * refresh(true) takes the first device reading as the rotation baseline before practice
     * starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();
        timerHandler = new Handler();

        // Without arguments every option stays null; setupTarget then sets no target and
        // setupPlayer does nothing.
        if (getArguments() != null) {
            typeOption = getArguments().getParcelable("EXTRA_TYPE_OPTION");
            soundOption = getArguments().getParcelable("EXTRA_SOUND_OPTION");
            contentOption = getArguments().getParcelable("EZTRA_CONTENT_OPTION");
            targetOption = getArguments().getParcelable("EXTRA_TARGET_OPTION");
            subTargetOption = getArguments().getParcelable("EXTRA_PRACTICE_SUB_TARGET_OPTION ");
            reverseOption = getArguments().getParcelable("EXTREA_REVERSE_OPTION");
            goal = getArguments().getInt("EXTRA_GROUP_ACTIVITY_ITEM_GOAL");
            goaltype = getArguments().getInt("EXTRA_GROUP_ACTIVITY_ITEM_GOAL_TYPE");
            progresstimes = getArguments().getInt("EXTRA_GROUP_ACTIVITY_ITEM_TIMES");
            progressduration = getArguments().getInt("EXTRA_GROUP_ACTIVITY_ITEM_DURATION");
            isActivityContent = getArguments().getBoolean("isActivityContent");
        }

        setupTarget();
        setupPlayer();

        Logger.d("PracticeFragment goaltype: " + goaltype + ", goal: " + goal);
        refresh(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the start, practice and end panels. It also sets up the media-button receiver, the
        // audio attributes and focus request, and the end-animation listener that leads into the
        // blockchain view.
        root = inflater.inflate(R.layout.fragment_practice_start, container, false);

        containerStart = (ViewGroup) root.findViewById(R.id.container_start);
        containerPractice = (ViewGroup) root.findViewById(R.id.container_practice);
        containerEnd = (ViewGroup) root.findViewById(R.id.container_end);
        txvTitle = (TextView) root.findViewById(R.id.txv_title);
        txvCountDownContent = (TextView) root.findViewById(R.id.txv_content);
        txvHasTimesContent = (TextView) root.findViewById(R.id.txv_hasTimesContent);
        txvHasTimeContent = (TextView) root.findViewById(R.id.txv_hasTimeContent);
        txvTime = (TextView) root.findViewById(R.id.txv_time);
        txvBodhi = (TextView) root.findViewById(R.id.txv_bodhi_value);
        txvCodeTitle = (TextView) root.findViewById(R.id.code_title);
        txvCodeTitleTransfer = (TextView) root.findViewById(R.id.code_title_small);
        txvTransferNoteUser = (TextView) root.findViewById(R.id.transfer_note_user);

        txvPracticeHint = (TextView) root.findViewById(R.id.practice_notify);
        blockchainView = (BlockchainView) root.findViewById(R.id.blockchainView);
        btnPause = (ImageButton) root.findViewById(R.id.btn_pause);
        btnStop = (LinearLayout) root.findViewById(R.id.btn_stop);
        btnClose = (Button) root.findViewById(R.id.btn_close);
        txvBeadturn = (TextView) root.findViewById(R.id.txv_beadturn);
        containerShare = (ViewGroup) root.findViewById(R.id.share_merit_layout);
        btnShareMerit = (Button) root.findViewById(R.id.btn_share_merit);
        endAnimationView = (LottieAnimationView) root.findViewById(R.id.lottie_end_animation);
        animationView = (LottieAnimationView) root.findViewById(R.id.lottie_animation);
        animationView.setAnimation("breath_rings.json");
        animationView.useHardwareAcceleration(true);
        animationView.enableMergePathsForKitKatAndAbove(true);
        mNoTransfer = root.findViewById(R.id.header_group_notransfer);
        mTransfer = root.findViewById(R.id.header_group_transfer);

        btnPause.setOnClickListener(onPauseClick);
        btnStop.setOnClickListener(onFinishClick);
        btnClose.setOnClickListener(onCloseClick);
        btnShareMerit.setOnClickListener(onShareClick);

        // The user's daily goal in minutes, converted to seconds.
        selfGoalSecond = User.current().getGoal().getZenTime() * 60;
        // Asynchronous: selfPreviousTotalSecond stays 0 until today's Zens are summed.
        calculateZenTimeInterval();
        if (Application.shared().shouldAlertPractice()) {
            txvPracticeHint.setText(getString(R.string.Zen_practiceGuideAndNotifyHint));
        } else {
            txvPracticeHint.setText(getString(R.string.Zen_practiceGuide));
        }

        AnalyticsManager.shared(getActivity()).enterPracticeEvent();

        // Hidden here; updateTouchCount shows it only when a time or bead target is set.
        txvHasTimesContent.setVisibility(View.GONE);
        // Sharing is hidden for activity content.
        if (isActivityContent) {
            containerShare.setVisibility(View.GONE);
        }

        mAudioMgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mReceiverComponent = new ComponentName(getActivity(), BluetoothMediaReceiver.class);

        // Registers BluetoothMediaReceiver for media buttons; onDestroyView unregisters it.
        mAudioMgr.registerMediaButtonEventReceiver(mReceiverComponent);

        // Audio attributes need API 21; on older versions mAudioAttributes stays null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mAudioAttributes =
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build();
        }

        // The request accepts delayed focus, so requestAudioFocus may grant it later through
        // afChangeListener instead of at once; callers start playback only on an immediate grant.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mAudioFocusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(mAudioAttributes)
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(afChangeListener)
                            .build();
        }

        mAudioMgr.registerMediaButtonEventReceiver(mReceiverComponent);
        // Registers the pause/play broadcast receiver with the activity; onDestroyView unregisters
        // it.
        setupReceiver();

        endAnimationView.useHardwareAcceleration(true);
        endAnimationView.enableMergePathsForKitKatAndAbove(true);
        // Only the end callback is used: when the stage animation finishes, endLottieAnimation
        // shows the blockchain view.
        endAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                endLottieAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });


        return root;
    }

    /**
     * Needs contentOption from the arguments for the titles. It applies the initial state and
     * starts loading today's totals for the end animation.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txvTitle.setText(contentOption.getName());
        txvCodeTitle.setText(contentOption.getName());
        txvCodeTitleTransfer.setText(contentOption.getName());
        checkState();
        refreshAnimatorState();
    }

    /**
     * On return while practising, any sound other than "s1" requests focus and then starts and at
     * once pauses the player, leaving it paused to match the pause button that onPause selected.
     * The media-button receiver is unregistered and registered again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (state == ZenState.zening) {
            if (!soundOption.getId().equals("s1")) {
                int myResult = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ?
                        mAudioMgr.requestAudioFocus(mAudioFocusRequest)
                        :
                        mAudioMgr.requestAudioFocus(afChangeListener,
                                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (myResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    if (soundPlayer != null) {
                        soundPlayer.start();
                        soundPlayer.pause();
                    }
                }
            }

            mAudioMgr.unregisterMediaButtonEventReceiver(mReceiverComponent);
            mAudioMgr.registerMediaButtonEventReceiver(mReceiverComponent);
        }
    }

    /**
     * Marks the pause button selected, so the paused UI shows and a later focus gain does not
     * restart the sound while the user is away.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (state == ZenState.zening) {
            btnPause.setSelected(true);

            pausePlayback();
        }
    }

    /**
     * Releases the player and stops the fade timer, so no Timer step touches a released player.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        releasePlayer(true);
        if (volumeTimer != null) {
            volumeTimer.cancel();
        }
    }

    /**
     * Undoes the registrations made in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAudioMgr.unregisterMediaButtonEventReceiver(mReceiverComponent);
        mAudioMgr.abandonAudioFocus(afChangeListener);
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Public way to move the session between start, zening and end; checkState ignores a repeat of
     * the current state.
     */
    public void refreshState(ZenState state) {
        this.state = state;
        checkState();
    }

    /**
     * Reads the device lap count and updates the rotation totals. It does nothing once
     * finishPractice has set isFinishPractice, which freezes the saved counts. Example: readings
     * 50, 53, 2, 5 give baseline 50, then previousDiff 3; at 2 the 3 moves into stagedDiff; at 5
     * previousDiff becomes 3, so the total is 6.
     */
    private void refresh(boolean isFirst) {
        if (isFinishPractice) {
            return;
        }
        BodhiManager.shared().fetchBodhiToday(true, new OnFetchListener<RealTimeBodhiResponse>() {
            @Override
            public void onSuccess(RealTimeBodhiResponse data) {
                Application.shared().saveBodhiTodayRunCommandLastTimeKey(System.currentTimeMillis());
                // getTotalLaps returns a non-int value, so it is cast before comparison.
                int nRotations = (int) data.getTotalLaps();
                if (currentRotations != data.getTotalLaps()) {
                    // The device counter went backwards (reset): keep what was counted so far.
                    if (nRotations < currentRotations) {
                        stagedDiff += previousDiff;
                        previousDiff = 0;
                    } else if (currentRotations == -1) {
                        currentRotations = nRotations;
                    } else {
                        previousDiff += nRotations - currentRotations;
                    }
                }

                // Always stores the latest reading, so the next difference is taken against it,
                // even after a reset.
                currentRotations = (int) data.getTotalLaps();

                // The callback may not run on the UI thread, so the view refresh is posted there.
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTouchCount();
                    }
                });

                Logger.w("Rotations: " + data.getTotalLaps() + ", previousDiff: " + previousDiff);
            }

            @Override
            public void onFailure(DIException e) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    /**
     * Sets start only on the first entry, so later re-entries keep the original start time. It
     * then starts the polling loop and the sound, ticker and animation.
     */
    private void startZening() {
        updateTouchCount();
        if (state == ZenState.zening) {
            if (!isStart) {
                start = new Date();
                isStart = true;
            }

            handler.postDelayed(fetchRotationsRunnable, Config.PRACTICE_DELAY_TIMER);
            resumePlayback();
        }
    }

    /**
     * Applies state to the panels only when attached to an activity and only when it differs from
     * preState.
     */
    private void checkState() {
        if (getContext() == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        Animation fadeIn = AnimationUtils.loadAnimation(getContext(),
                R.anim.fade_in);
        Animation fadeOut = AnimationUtils.loadAnimation(getContext(),
                R.anim.fade_out);

        if (preState == state) {
            return;
        }

        Logger.w("switching state" + state.toString());
        preState = state;
        if (state.equals(ZenState.start)) {
            containerStart.startAnimation(fadeIn);
            containerPractice.startAnimation(fadeOut);
            containerEnd.startAnimation(fadeOut);
            containerStart.setVisibility(View.VISIBLE);
            containerPractice.setVisibility(View.GONE);
            containerEnd.setVisibility(View.GONE);
            // Close stays hidden until the end panel.
            btnClose.setVisibility(View.GONE);
        } else if (state.equals(ZenState.zening)) {
            containerStart.startAnimation(fadeOut);
            containerPractice.startAnimation(fadeIn);
            containerEnd.startAnimation(fadeOut);
            containerStart.setVisibility(View.GONE);
            containerPractice.setVisibility(View.VISIBLE);
            containerEnd.setVisibility(View.GONE);
            // Starts the session once the practice panel is visible.
            startZening();

        } else if (state.equals(ZenState.end)) {
            containerStart.startAnimation(fadeOut);
            containerPractice.startAnimation(fadeOut);
            containerEnd.startAnimation(fadeIn);

            containerStart.setVisibility(View.GONE);
            containerPractice.setVisibility(View.GONE);
            containerEnd.setVisibility(View.VISIBLE);
            btnClose.setVisibility(View.VISIBLE);

            // Requires start and end, which finishPractice sets; the panel shows the elapsed time
            // and the bead count.
            CharSequence timeSpan = DateHelper.shared().getTimeIntervalBetween(start, end);
            txvTime.setText(timeSpan);
            txvBodhi.setText(Helper.getStringUsingSpannableString(getCurrentBeadsRotation(), Helper.getZenTimesUnit()));

            // Elapsed seconds between start and end, which equals timerInterval because end is
            // derived from it.
            intervaltime = Math.abs(end.getTime() - start.getTime()) / 1000;

            // Shows the transfer header with the chosen name unless no reverse option is set or
            // its name is the localized "none" text.
            if (reverseOption != null &&
                    reverseOption.getName() != null &&
                    !reverseOption.getName().equals(getString(R.string.Main_none))) {
                mNoTransfer.setVisibility(View.GONE);
                mTransfer.setVisibility(View.VISIBLE);
                txvTransferNoteUser.setText(reverseOption.getName());
            } else {
                mNoTransfer.setVisibility(View.VISIBLE);
                mTransfer.setVisibility(View.GONE);
            }

            // Close and share stay disabled until BlockchainView reports complete in
            // showBlockChainView. The chain runs fade-in end, then the end Lottie, then
            // endLottieAnimation, then the blockchain animation.
            btnClose.setEnabled(false);
            btnShareMerit.setEnabled(false);
            // The loading dialog stays up until the fade-in ends.
            showLoadingDialog("", getString(R.string.Common_loading), false);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Application.shared().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int animatorTime = (int) endAnimationView.getDuration();
                            // The rules hint is shown once: the flag is saved false after showing,
                            // 400 ms after the panel appears. Errors are swallowed, since
                            // getString throws if the fragment has detached by then.
                            if (Application.shared().shouldShowZenHintTimesDialog()) {
                                Application.shared().runOnUiThreadDelay(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            showDialogMessage(getString(R.string.Zen_practiceTitle), getString(R.string.Zen_blossomRule));
                                            Application.shared().savetZenHintTimesDialog(false);
                                        } catch (Exception ignored) {

                                        }
                                    }
                                }, 400);
                            }
                            dismissLoadingDialog();

                            float prg;
                            // A zero goal becomes 1 to avoid dividing by zero.
                            if (selfGoalSecond == 0) {
                                selfGoalSecond = 1;
                            }

                            // Progress toward today's goal. Example: goal 1800 s, earlier 600 s
                            // plus this session's 300 s gives 0.5, which picks stage0-2. Below 0.2
                            // gives stage0-1; 0.75 and above gives stage0-3. This overrides the
                            // default that refreshAnimatorState set.
                            prg = (float) (selfPreviousTotalSecond + timerInterval) / selfGoalSecond;

                            if (prg > 1) {
                                prg = 1;
                            }
                            if (prg < 0) {
                                prg = 0.1f;
                            }
                            if (prg > 1) {
                                prg = 1;
                            }
                            if (prg < 0) {
                                prg = 0.1f;
                            }

                            Logger.d("修課 PracticeFragment prg: " + prg + ",timerInterval:  " + timerInterval + ", selfPreviousTotalSecond: " + selfPreviousTotalSecond + ", selfGoalSecond: " + selfGoalSecond);
                            if (prg < 0.2f) {
                                endAnimationView.setAnimation("android_stage0-1.json");
                            } else if (prg >= 0.2f && prg < 0.75f) {
                                endAnimationView.setAnimation("android_stage0-2.json");
                            } else {
                                endAnimationView.setAnimation("android_stage0-3.json");
                            }

                            Logger.d("shouldAlertPractice: " + Application.shared().shouldAlertPractice() + "，targetType: " + targetType);
                            // The bell plays only when the session ended itself on a time or bead
                            // target and practice alerts are on. The background player is released
                            // first because the bell replaces the soundPlayer field, so later
                            // releasePlayer calls release the bell.
                            if (isAutoAlert && Application.shared().shouldAlertPractice() &&
                                    (targetType == 1 || targetType == 2)) {
                                if (soundPlayer != null) {
                                    releasePlayer(true);
                                }
                                soundPlayer = MediaPlayer.create(getActivity(), R.raw.bell);
                                int myResult = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ?
                                        mAudioMgr.requestAudioFocus(mAudioFocusRequest)
                                        :
                                        mAudioMgr.requestAudioFocus(afChangeListener,
                                                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                                if (myResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                                    soundPlayer.start();
                                }
                            }

                            // When this animation ends, its listener calls endLottieAnimation and
                            // the chain continues.
                            endAnimationView.playAnimation();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Saving runs right away, not after the animations.
            saveZen();
        }
    }

    private void endLottieAnimation() {

        showBlockChainView();
    }

    /**
     * Shows the blockchain animation for the session's bead count. Its complete callback fades the
     * view out, hides it when the fade ends, and enables close and share.
     */
    private void showBlockChainView() {

        Animation fadein = AnimationUtils.loadAnimation(getContext(),
                R.anim.fade_in);
        Animation fadeOut = AnimationUtils.loadAnimation(getContext(),
                R.anim.fade_out2);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                blockchainView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        blockchainView.setVisibility(View.VISIBLE);
        blockchainView.setCount(getCurrentBeadsRotation());
        blockchainView.setListener(new BlockchainView.blockchainListener() {
            @Override
            public void complete() {
                Logger.d("BlockchainView complete ");
                blockchainView.startAnimation(fadeOut);
                btnClose.setEnabled(true);
                btnShareMerit.setEnabled(true);
            }
        });
        blockchainView.startAnimation(fadein);
    }


    /**
     * Posts to handler so callers on any thread update views on the UI thread; it returns early
     * when not attached. Three layouts: a bead countdown, a time countdown, or, without a target,
     * a running bead count.
     */
    private void updateTouchCount() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {

                    if (!isAdded()) {
                        return;
                    }

                    if (target > 0 && targetType == 2) {
                        if (txvCountDownContent != null) {
                            // Remaining beads, clamped at 0: target 1500 with 1620 counted shows
                            // 0.
                            int lefttimes = target - getCurrentBeadsRotation();
                            if (lefttimes < 0) {
                                lefttimes = 0;
                            }
                            // The number is wrapped in a custom tag so HtmlTagHandler can format
                            // it within the localized sentence.
                            String content = "<diingtag>" + lefttimes + "</diingtag>";
                            String html = "<html>" + String.format(getString(R.string.Zen_leftTurns), content) + "</html>";
                            txvCountDownContent.setText(Html.fromHtml(html, null, new HtmlTagHandler("diingtag")));
                        }

                        if (txvHasTimesContent != null) {
                            txvHasTimesContent.setVisibility(View.VISIBLE);

                            String hasBodhi = String.format(getString(R.string.Zen_turnedValue), getCurrentBeadsRotation() + Helper.getZenTimesUnit());
                            txvHasTimesContent.setText(hasBodhi);
                        }

                        if (txvHasTimeContent != null) {
                            txvHasTimeContent.setText(formatTimer(timerInterval));
                        }
                        txvBeadturn.setVisibility(View.VISIBLE);

                    } else if (target > 0 && targetType == 1) {
                        if (txvCountDownContent != null) {
                            // Remaining seconds, clamped at 0: target 900 at timerInterval 125
                            // leaves 775, shown as "12:55".
                            int leftSecond = target - timerInterval;
                            if (leftSecond < 0) {
                                leftSecond = 0;
                            }
                            String leftSeconds = "<diingtag>" + formatTimer(leftSecond) + "</diingtag>";
                            String html = "<html>" + String.format(getString(com.jalrivan.kamartaj.R.string.Zen_leftDuration), leftSeconds) + "</html>";
                            txvCountDownContent.setText(Html.fromHtml(html, null, new HtmlTagHandler("diingtag")));
                        }

                        if (txvHasTimesContent != null) {
                            txvHasTimesContent.setVisibility(View.VISIBLE);

                            String hasBodhi = String.format(getString(R.string.Zen_turnedValue), getCurrentBeadsRotation() + Helper.getZenTimesUnit());
                            txvHasTimesContent.setText(hasBodhi);
                        }

                        if (txvHasTimeContent != null) {
                            txvHasTimeContent.setText(formatTimer(timerInterval));
                        }
                        txvBeadturn.setVisibility(View.GONE);
                    } else {
                        txvBeadturn.setVisibility(View.VISIBLE);
                        if (txvHasTimesContent != null) {
                            txvHasTimesContent.setVisibility(View.GONE);
                        }
                        if (txvHasTimeContent != null) {
                            txvHasTimeContent.setText(formatTimer(timerInterval));
                        }
                        if (txvCountDownContent != null) {
                            txvCountDownContent.setText(Helper.getStringUsingSpannable(getCurrentBeadsRotation(), Helper.getZenTimesUnit()));
                        }
                    }
                    Logger.d(" getCurrentBeadsRotation(): " + getCurrentBeadsRotation());
                } catch (IllegalStateException | NullPointerException e){
                }
            }
        });
    }

    /**
     * Rebuilds the player for the new option, persists it as the practice sound, and broadcasts
     * that options changed. Only the "kkbox" branch starts by itself, once prepared while
     * practising.
     */
    public void resetSoundPlayer(ZenOption option) {
        soundOption = option;
        setupPlayer();

        Application.shared().saveSoundPracticeOption(soundOption);
        getContext().sendBroadcast(new Intent("com.jalrivan.reset.options"));
    }

    /**
     * Restarts the sound with a fade, polls the device at once, and schedules the next tick a
     * second out. Removing pending ticks first keeps a single tick chain, so seconds are not
     * counted twice.
     */
    public void resumePlayback() {
        if (soundPlayer != null) {
            onStartSoundPlater();
        }

        handler.post(fetchRotationsRunnable);
        timerHandler.removeCallbacks(tickingRunnable);
        timerHandler.postDelayed(tickingRunnable, 1000);
        if (!animationView.isAnimating()) {
            animationView.resumeAnimation();
        }
    }

    /**
     * Stops the sound, the breathing animation and both loops, so timerInterval and rotation
     * polling stop until resumePlayback.
     */
    public void pausePlayback() {
        try {
            if (soundPlayer != null) {
                soundPlayer.pause();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        if (animationView.isAnimating()) {
            animationView.pauseAnimation();
        }

        handler.removeCallbacks(fetchRotationsRunnable);
        timerHandler.removeCallbacks(tickingRunnable);
    }

    /**
     * Pauses only the audio; the focus listener uses it so the session timers keep running.
     */
    public void pauseMusic() {
        try {
            if (soundPlayer != null) {
                soundPlayer.pause();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the player only if focus is granted at once.
     */
    public void playMusic() {
        try {
            if (soundPlayer != null) {
                int myResult = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ?
                        mAudioMgr.requestAudioFocus(mAudioFocusRequest)
                        :
                        mAudioMgr.requestAudioFocus(afChangeListener,
                                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (myResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    soundPlayer.start();
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops everything and freezes the counts. The end time is start plus counted seconds: start
     * 10:00:00 with timerInterval 900 gives 10:15:00, however long the pauses were. It does not
     * change state; the end panel appears when refreshState(ZenState.end) is called.
     */
    private void finishPractice() {
        pausePlayback();

        end = DateHelper.shared().addSeconds(start, timerInterval);

        timerHandler.removeCallbacks(tickingRunnable);
        handler.removeCallbacks(fetchRotationsRunnable);

        int goalTime = User.current().getGoal().getZenTime() * 60;
        // Example for the goal check: goal 1800 s, earlier 1500 s plus 400 s gives 1900, so the
        // goal notification is sent.
        int totalPracticeTime = previousTotalZenTime + timerInterval;

        isFinishPractice = true;


        if (mListener != null) {
            // The fragment's own arguments bundle receives the results and is passed to both host
            // notifications.
            Bundle args = getArguments();
            args.putLong("EXTRA_MEDITATION_START_TIME", start.getTime());
            args.putLong("EXTRA_MEDITATION_END_TIME ", end.getTime());
            args.putInt("EXTRA_PRACTICE_DURATION", timerInterval);
            args.putInt("EXTRA_PRACTICE_ROTATIONS", getCurrentRotations());
            mListener.onFragmentInteraction(Config.URI_ZEN_MEDITATION_FINISH, args);
            Logger.w("Stop bodhi mode success " + getCurrentRotations());
            if (totalPracticeTime >= goalTime) {

                args.putInt("EXTRA_TOTAL_ZEN_TIME", totalPracticeTime);
                mListener.onFragmentInteraction(Config.URI_ZEN_GOAL_NOTIFY, args);

            }
        }

        // Tells the device to leave bodhi mode; on success the saved should-stop flag is cleared.
        BodhiManager.shared().settingBodhiStop(true, new OnFetchListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse snapShot) {
                Logger.w("Stop bodhi mode success");
                Application.shared().saveShouldStopBodhiMode(false);
            }

            @Override
            public void onFailure(DIException e) {
                Logger.w("Stop bodhi mode failed");
            }
        });
        Logger.d("call startFetchingRealtimeData (PracticeFragment)");
    }

    /**
     * Turns the chosen options into targetType and target. A type of 0, or a missing option, means
     * no target. The sub-option id minus "ti" must parse as an int: "ti15" gives 900 seconds for
     * type 1 or 1500 beads for type 2. Other types keep the raw number, which the ticker ignores.
     */
    private void setupTarget() {
        if (targetOption == null || subTargetOption == null) {
            targetType = -1;
            target = -1;
            return;
        }

        targetType = Integer.parseInt(targetOption.getId());
        if (targetType == 0) {
            target = -1;
            return;
        }

        target = Integer.parseInt(subTargetOption.getId().replace("ti", ""));
        if (targetType == 1) {
            target *= 60;
        } else if (targetType == 2) {
            target *= 100;
        }

        Logger.d("setupTarget target: " + target + ", targetType: " + targetType);
    }

    /**
     * Releases any earlier player, then maps the sound id to a raw resource. "kkbox" streams
     * asynchronously and returns before the looping step. "s1" and unknown ids leave soundPlayer
     * null, so no sound plays.
     */
    private void setupPlayer() {
        if (soundOption == null) {
            return;
        }

        releasePlayer(true);

        switch (soundOption.getId()) {
            case "kkbox":
                playKKBoxMusic(Application.shared().getCurrentPlayKKBoxMusicIdPractice());
                return;

            case "s1":
                break;

            case "s2":
                soundPlayer = MediaPlayer.create(getContext(), R.raw.river);
                break;

            case "s3":
                soundPlayer = MediaPlayer.create(getContext(), R.raw.temple);
                break;

            case "s4":
                soundPlayer = MediaPlayer.create(getContext(), R.raw.mountain);
                break;

            case "s6":
                soundPlayer = MediaPlayer.create(getContext(), R.raw.forest);
                break;

            case "s5":
                soundPlayer = MediaPlayer.create(getContext(), R.raw.rain);
                break;

            case "dajia":
                soundPlayer = MediaPlayer.create(getContext(), R.raw.dajia);
                break;

            default:
                break;
        }

        // MediaPlayer.create returns null when it fails, hence the null check before looping.
        try {
            if (soundPlayer != null) {
                soundPlayer.setLooping(true);
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * With isRelease false the player is only stopped; a stopped MediaPlayer must be prepared
     * again before it can start.
     */
    private void releasePlayer(boolean isRelease) {
        // The field is cleared after release, so later calls see no player.
        if (soundPlayer == null) {
            return;
        }

        try {
            if (soundPlayer.isPlaying()) {
                soundPlayer.stop();
            }

            if (isRelease) {
                soundPlayer.release();
                soundPlayer = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null song id. On success the stream URL is handed to the main-thread
     * handler to build the player; failures are ignored.
     */
    public void playKKBoxMusic(final String songId) {
        if (songId != null) {
            KKBoxManager.shared().getKKBoxStreamingURLFromKKBox(songId, new KKBoxManager.OnKKBOXCallBack() {
                @Override
                public void onSucress(Object ob) {
                    if (ob != null) {
                        final String url = (String) ob;
                        handler.post(new Runnable() {
                            public void run() {
                                playMediaPlayer(url);
                            }
                        });
                    }
                }

                @Override
                public void onFail(Object o) {
                }
            });
        }
    }

    /**
     * Builds a streaming player and prepares it asynchronously; when it is ready it starts only if
     * the session is still practising. A data-source error releases the player and shows a
     * message.
     */
    private void playMediaPlayer(String url) {
        Logger.d("KKBOX playMediaPlayer url: " + url);
        releasePlayer(true);
        soundPlayer = new MediaPlayer();
        soundPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            soundPlayer.setDataSource(url);
            soundPlayer.setLooping(true);
            soundPlayer.prepareAsync();
            soundPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (state == ZenState.zening) {
                        onStartSoundPlater();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            releasePlayer(true);
            showDialogMessage("", "Play Music Fail");
        }
    }

    /**
     * Returns at once if the sound is already playing. Otherwise it starts from silence and fades
     * in. A null player throws inside the try and is only logged.
     */
    public void onStartSoundPlater() {
        if (soundPlayer != null) {
            if (soundPlayer.isPlaying()) {
                return;
            }
        }

        try {
            soundPlayer.setVolume(0, 0);

            int myResult = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ?
                    mAudioMgr.requestAudioFocus(mAudioFocusRequest)
                    :
                    mAudioMgr.requestAudioFocus(afChangeListener,
                            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (myResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                soundPlayer.start();
            }

            // Fade the volume in step by step.
            volumeTimes = 1f;
            if (volumeTimer != null) {
                volumeTimer.cancel();
            }
            volumeTimer = new Timer();
            // Timer steps run off the UI thread. Trace: step k at k×500 ms sets volume (1 + 0.5k)
            // / 10, from 0.1 at 0 ms to 1.0 at step 18 (9000 ms), and the task cancels after that
            // step.
            final int interval = 500;
            volumeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        float volume = (volumeTimes / 10);

                        soundPlayer.setVolume(volume, volume);

                        volumeTimes += 0.5f;
                        if (volume >= 1) {
                            cancel();
                        }
                    } catch (IllegalStateException | NullPointerException e) {
                        e.printStackTrace();
                        cancel();
                    }
                }

            }, 0, interval);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }


    /**
     * Needs start and end, otherwise nothing is saved. The Zen id is the end time in milliseconds.
     * The session is stored locally, sent to the server, added to LotusManager and broadcast. The
     * Zen item carries the rotation count; the broadcast carries the bead count.
     */
    public void saveZen() {
        if (start == null || end == null) {
            return;
        }

        String zenId;
        int zenTypeTag;
        zenId = String.valueOf(end.getTime());
        zenTypeTag = ZenType.practice.toTag();

        int averageBeads = getCurrentRotations();
        Logger.w("saveZen Save success " + averageBeads);

        Zen item = Zen.build(zenId, zenTypeTag, 0, start, timerInterval, end,
                contentOption.getName(),
                averageBeads,
                TrainingRecord.TrainingTypeEnum.getTrainingType(typeOption.getId()).toString(), contentOption.getName());

        item.create(new OnBasicCallback() {
            @Override
            public void onSuccess() {
                Logger.w("Save success");
            }

            @Override
            public void onFailure(DIException e) {
                e.printStackTrace();
            }
        });
        // Kept so sharing can use the local item before the server replies; saveToServer replaces
        // it on success.
        saveItemZen = item;
        saveToServer(item);

        LotusManager.shared().putZen(start, item);

        Intent intent = new Intent("com.jalrivan.zen.finish");
        Bundle args = new Bundle();
        args.putInt("EXTRA_ZEN_TYPE", zenTypeTag);
        args.putString("EXTRA_ZEN_ID", zenId);
        args.putLong("EZTRA_ZEN_START", start.getTime());
        args.putLong("EXTRA_ZEN_END", end.getTime());
        args.putInt("EXTRA_ZEN_DURATION", timerInterval);
        args.putInt("EXTRA_ZEN_ROTATIONS", getCurrentBeadsRotation());
        args.putString("EXTRA_ZEN_TRAINING_TYPE", TrainingRecord.TrainingTypeEnum.meditation.toString());
        args.putString("EXTRA_ZEN_TRAINING_CONTENT", "");
        intent.putExtras(args);
        getContext().sendBroadcast(intent);
    }

    /**
     * On server success it marks the local record synchronized and deletes it. It keeps the server
     * id for sharing, then writes a Zen built from the response to Realm asynchronously. Failures
     * are only logged.
     */
    private void saveToServer(final Zen zen){
        zen.saveToServer(new OnSingleFetchCallback<TrainingRecord>() {
            @Override
            public void onSuccess(final TrainingRecord zensResponse) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Zen.setSynchronizedById(zen.getObjectId());
                        Zen.deleteById(zen.getObjectId(), null);
                        TrainingRecordId = zensResponse.getId();
                        Logger.d("TrainingRecordId " + TrainingRecordId);

                        final Zen newZen = Zen.build(zensResponse);
                        saveItemZen = newZen;
                        Realm realm = RealmManager.shared().getRealm();
                        try {
                            realm.executeTransactionAsync(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    realm.copyToRealmOrUpdate(newZen);
                                }
                            }, new Realm.Transaction.OnSuccess() {
                                @Override
                                public void onSuccess() {

                                }
                            }, new Realm.Transaction.OnError() {
                                @Override
                                public void onError(Throwable error) {

                                }
                            });
                        } finally {
                            realm.close();
                        }
                    }
                });
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * After a one-second delay it picks the default end animation from whether any meditation or
     * practice exists today, and stores today's seconds for the goal check. If the session
     * finishes before this runs, the goal check uses 0.
     */
    private void refreshAnimatorState() {
        Zen.build().fetchTodayForAnimation(new OnFetchZenTodayCallback() {
            @Override
            public void OnSuccess(final int hasMeditationTmp, final int hasPracticeTmp, final int seconds) {
                Application.shared().runOnUiThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        if (hasMeditationTmp > 0 || hasPracticeTmp > 0) {
                            endAnimationView.setAnimation("android_stage0-3.json");
                        } else {
                            endAnimationView.setAnimation("android_stage0-2.json");
                        }

                        Logger.d("refreshAnimatorState: " + hasMeditationTmp + ", hasPractice:" + hasPracticeTmp + ", zenTime: " + seconds);
                        previousTotalZenTime = seconds;
                    }
                }, 1000);
            }

            @Override
            public void OnFailure(DIException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Beads equal rotations times the device's beads per rotation, or Config.DEFAULT_BEADS_NUMBER
     * without a device: 6 rotations on a 20-bead device give 120.
     */
    private int getCurrentBeadsRotation() {
        int beadsPerRotation = Config.DEFAULT_BEADS_NUMBER;
        if (Device.current() != null) {
            beadsPerRotation = Device.current().getBeads();
        }

        return getCurrentRotations() * beadsPerRotation;
    }

    /**
     * Laps counted this session across device counter resets.
     */
    private int getCurrentRotations() {

        return previousDiff + stagedDiff;
    }

    /**
     * Called on every tick while attached. It fetches today's device totals and, when rotations
     * are above 0, marks the local BodhiToday unsynchronized and updates it. It copies the
     * rotations to the current Device and broadcasts a realtime update.
     */
    private void checkDeviceBeatsAndTodayTarget() {

        if (!isAdded()) {
            return;
        }
        BodhiManager.shared().fetchBodhiToday(true, new OnFetchListener<RealTimeBodhiResponse>() {
            @Override
            public void onSuccess(final RealTimeBodhiResponse data) {
                Application.shared().saveBodhiTodayRunCommandLastTimeKey(System.currentTimeMillis());
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final BodhiToday todayTemp = BodhiToday.build(data);
                        Logger.d("checkDeviceBeatsAndTodayTarget RealTimeBodhiResponse " + todayTemp.getObjectId() + ", " + todayTemp.getBeadsCount());
                        if (todayTemp.getRotations() > 0) {
                            todayTemp.setIsSynchronized(false);
                            todayTemp.update(null);
                        }
                        Device.current().setCurrentRotations(todayTemp.getRotations());
                    }
                });
                Intent intent = new Intent("com.jalrivan.real.time.bodhi");
                Application.shared().sendBroadcast(intent);
            }

            @Override
            public void onFailure(DIException e) {

            }
        });
    }


    /**
     * Simulates a tap so media broadcasts share the pause toggle logic.
     */
    public void btnPauseClick() {
        btnPause.callOnClick();
    }

    /**
     * Sums the durations of all stored Zens whose start falls on today into
     * selfPreviousTotalSecond; on failure it stays 0.
     */
    private void calculateZenTimeInterval() {
        final Date currentDate = Calendar.getInstance().getTime();
        Zen.build().fetchAll(new OnFetchCallback<Zen>() {
            @Override
            public void onSuccess(List<Zen> data) {

                List<Zen> currentDateZens = new ArrayList<>();
                for (Zen zenItem : data) {
                    Date zenDate = zenItem.getStartTime();

                    if (DateHelper.shared().isSameDay(currentDate, zenDate)) {
                        currentDateZens.add(zenItem);
                    }
                }

                int previousTotalSecond = 0;
                for (Zen zen : currentDateZens) {
                    previousTotalSecond += zen.getDuration();
                }

                selfPreviousTotalSecond = previousTotalSecond;
                Logger.w("calculateZenTimeInterval previousTotalSecond zens: " + currentDateZens.size() + ", currentDate: " + currentDate);
            }

            @Override
            public void onFailure(@Nullable DIException e) {
            }
        });
    }

    /**
     * Shows hours only from 3600 seconds up: 3725 gives "01:02:05" and 125 gives "02:05".
     */
    @Override
    protected String formatTimer(int seconds) {
        int second = seconds % 60;
        int minute = (seconds / 60);

        int hour = 0;
        if (minute >= 60) {
            hour = (seconds / 3600);
            minute = minute % 60;
        }

        if (hour > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
        }
    }

    /**
     * Hands the saved Zen to SystemManager and adds an "all" entry at index 0 of the fetched list.
     * It opens the picker with the list and the server record id, which stays null until
     * saveToServer succeeds.
     */
    private void showReverseOptionsActivity(List<Friend> friends, int requestCode) {
        Logger.d("showReverseOptionsActivity saveItemZen: " + saveItemZen.getObjectId());
        SystemManager.shared().setSaveReverseZen(saveItemZen);

        Friend allFriendItem = Friend.build("all", getString(R.string.Zen_optionValueEverything), "000000009", "f", new Date(), 0, 0, "", "");
        friends.add(0, allFriendItem);

        Intent intent = new Intent(getActivity(), ReverseOptionsActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("TrainingRecordId", TrainingRecordId);
        bundle.putParcelableArrayList("EXTRA_OPTIONS", (ArrayList) friends);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    /**
     * Registered on the activity; onDestroyView unregisters the same receiver.
     */
    private void setupReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalrivan.kamartaj.media.pause");
        filter.addAction("com.jalrivan.kamartaj.media.play");
        getActivity().registerReceiver(receiver, filter);
    }
}
