/*
 * Runs a timed meditation screen through three phases (start, in progress and end), showing one of
 * three containers for the ZenState given to refreshState. While in progress, a Handler ticks once
 * a second: it counts elapsed seconds, updates the elapsed or remaining text, and finishes user
 * sessions on their own once their target is reached. Background sound comes from a looping
 * MediaPlayer, built either from a bundled clip or from a KKBox stream. The sound fades in and is
 * paused or resumed in response to audio focus changes, media buttons, app broadcasts and the
 * pause button. Finishing derives the end time from the counted seconds and reports it to the host
 * listener. Entering the end phase saves the session as a Zen, broadcasts it, and picks an end
 * animation from today's progress toward the user's daily goal.
 */
package com.jalrivan.main.module.zen;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnFetchZenTodayCallback;
import com.jalrivan.main.enumeration.ZenState;
import com.jalrivan.main.enumeration.ZenType;
import com.jalrivan.main.manager.AnalyticsManager;
import com.jalrivan.main.manager.KKBoxManager;
import com.jalrivan.main.manager.LotusManager;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.Zen;
import com.jalrivan.main.model.ZenOption;
import com.jalrivan.main.model.gson.TrainingRecord;
import com.jalrivan.main.receiver.BluetoothMediaReceiver;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.formatter.HtmlTagHandler;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.helper.Helper;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A fragment that hosts one meditation session and relies on its host, through mListener, to move
 * it between phases with refreshState.
 */
public class MeditationActivityFragment extends BaseFragment {

    private View root;
    private ViewGroup containerStart;
    private ViewGroup containerMeditaion;
    private ViewGroup containerEnd;

    private TextView txvTitle;
    private TextView txvTime;
    private TextView txvhasContent;


    /**
     * Seconds already meditated today, summed asynchronously by calculateZenTimeInterval; it stays
     * 0 until that fetch succeeds.
     */
    private int selfPreviousTotalSecond;
    /**
     * Daily goal in seconds, used as the denominator of the end-stage percentage in checkState.
     */
    private int selfGoalSecond;

    private TextView txvContent;
    private ImageButton btnPause;
    private Button btnClose;
    private View btnStop;

    private LottieAnimationView animationView;
    private LottieAnimationView endAnimationView;

    /**
     * Today's total zen time from refreshAnimatorState; finishMeditation adds the current session
     * to it when checking the goal.
     */
    private int previousTotalZenTime = 0;

    private ZenOption timeOption;
    private ZenOption soundOption;

    private Handler timerHandler;
    /**
     * Seconds counted by tickingRunnable; pauses do not advance it, so it can be shorter than the
     * wall-clock time since start.
     */
    private int timerInterval = 0;
    /**
     * Session target in seconds, parsed from the time option id; it stays 0 when the id cannot be
     * parsed, which disables auto-finish and the remaining-time text.
     */
    private int target = 0;

    private Date start;
    private Date end;

    /**
     * Set only when tickingRunnable ends the session by reaching the target; the end phase reads
     * it to decide whether to vibrate.
     */
    private boolean isAutoFinish = false;
    private boolean isfromUserZen;

    private boolean isFromGroupActivity;

    private MediaPlayer soundPlayer;

    private Timer volumeTimer;
    /**
     * Fade-in step counter for onStartSoundPlater; the volume applied is this value divided by 10.
     */
    private float volumeTimes = 1;

    private VideoView videoView;

    private Handler handler = new Handler();

    /**
     * Guards start so that resuming after a pause keeps the original start time.
     */
    private boolean isStart = false;
    private boolean isPauseByUser = false;
    private boolean isPlaySileence = false;

    /**
     * Current phase; checkState, onResume, onPause and the prepared listener all branch on it.
     */
    private ZenState state = ZenState.start;

    private AudioManager mAudioMgr;
    private ComponentName mReceiverComponent;

    /**
     * Built only on API 26 and above; on older versions focus is requested with the listener-based
     * overload instead.
     */
    AudioFocusRequest mAudioFocusRequest = null;
    AudioAttributes mAudioAttributes = null;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timerHandler = new Handler();
        if (getArguments() != null) {
            timeOption = getArguments().getParcelable("EXTRA_TIME_OPTION");
            soundOption = getArguments().getParcelable("EXTRA_SOUND_OPTION");
            isfromUserZen = getArguments().getBoolean("EXTRA_MEDITATION_TYPE_USER",false);
            isFromGroupActivity = getArguments().getBoolean("EXTRA_MEDITATION_TYPE_GROUP",false);



            try{
                if(isFromGroupActivity)
                {
                    // For group sessions the number after "ti" is already in seconds: "ti300"
                    // gives 300.
                    target = Integer.parseInt(timeOption.getId().replace("ti", "")) ;
                }
                else
                {
                    // For other sessions the number is in minutes: "ti10" gives 10 * 60 = 600
                    // seconds.
                    target = Integer.parseInt(timeOption.getId().replace("ti", "")) * 60;
                }
                selfGoalSecond = target;
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }

            // Replaces the value set above with the current user's daily goal; a goal of 20
            // minutes gives 1200 seconds.
            selfGoalSecond = User.current().getGoal().getZenTime() * 60;
            // Starts an asynchronous fetch, so selfPreviousTotalSecond is still 0 in the log line
            // below.
            calculateZenTimeInterval();

            AnalyticsManager.shared(getActivity()).enterMeditationEvent();

            // Builds the sound player for the chosen option now, so it exists before the session
            // starts.
            setupPlayer();

            Logger.w("shouldShowZenHintTimesDialog: " + Application.shared().shouldShowZenHintTimesDialog());
            Logger.w("Target is " + target + ", goalSecond: " + selfGoalSecond + ", selfPreviousTotalSecond: " + selfPreviousTotalSecond + ", getName: " + timeOption.getName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the already-inflated root when the view is recreated, then rebinds every view
        // reference from it.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_meditation_start, container, false);
        }

        containerStart = root.findViewById(R.id.container_start);
        containerMeditaion = root.findViewById(R.id.container_mediation);
        containerEnd = root.findViewById(R.id.container_end);

        txvTitle = root.findViewById(R.id.txv_title);
        txvTime = root.findViewById(R.id.txv_time);
        txvContent = root.findViewById(R.id.txv_content);
        btnPause = root.findViewById(R.id.btn_pause);
        btnClose = root.findViewById(R.id.btn_close);
        btnStop = root.findViewById(R.id.btn_stop);
        txvhasContent = root.findViewById(R.id.txv_hascontent);
        endAnimationView = containerEnd.findViewById(R.id.lottie_end_animation);

        animationView = root.findViewById(R.id.lottie_animation);
        animationView.setAnimation("breath_rings.json");

        btnPause.setOnClickListener(onPauseClick);
        btnStop.setOnClickListener(onFinishClick);
        btnClose.setOnClickListener(onCloseClick);

        // Shows the container for the current state; if the state is already zening, this also
        // starts ticking.
        checkState();
        refreshAnimatorState();

        // Group sessions and sessions without a target show only the elapsed time; otherwise
        // txvContent shows the remaining time wrapped in a custom tag, styled by HtmlTagHandler,
        // and txvhasContent shows the elapsed time.
        if(isFromGroupActivity || target <= 0)
        {
            txvhasContent.setVisibility(View.GONE);

            if(txvContent != null)
            {
                txvContent.setText(Helper.getStringUsingSpannable(formatTimer(0),""));
            }
        }
        else
        {
            if (txvContent != null) {
                String time = "<diingtag>" + formatTimer(0) + "</diingtag>";
                String contextLikeJalrivan = "<html>" + String.format(getString(R.string.Zen_leftDuration), time) + "</html>";
                txvContent.setText(Html.fromHtml(contextLikeJalrivan,null, new HtmlTagHandler("diingtag")));
            }
            if(txvhasContent != null)
            {
                txvhasContent.setVisibility(View.VISIBLE);
                txvhasContent.setText(formatTimer(timerInterval));
            }
        }

        Logger.d("soundOption id: " + soundOption.getId());
        mAudioMgr = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        mReceiverComponent = new ComponentName(getActivity(), BluetoothMediaReceiver.class);

        // Media-usage attributes are built on API 21 and above; the focus request built below uses
        // them and accepts delayed focus gain.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mAudioAttributes = (new AudioAttributes.Builder())
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAudioFocusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(mAudioAttributes)
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(afChangeListener)
                            .build();
        }
        // Both registrations are paired with the unregister calls in onDestroyView.
        mAudioMgr.registerMediaButtonEventReceiver(mReceiverComponent);
        setupReceiver();
        return root;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is regained only during a session. The player is started and then paused at once,
        // so sound stays silent until the user resumes with the pause button.
        if (state == ZenState.zening) {
            // Option "s1" has no player, so no focus is requested for it.
            if(!soundOption.getId().equals("s1")) {

                // Request audio focus for playback
                int result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                        mAudioMgr.requestAudioFocus(mAudioFocusRequest) : mAudioMgr.requestAudioFocus(afChangeListener,
                                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

                    if (soundPlayer != null) {
                        soundPlayer.start();
                        soundPlayer.pause();
                    }
                }

            }

            // Registering again makes this component the media-button receiver once more after
            // returning to the foreground.
            mAudioMgr.unregisterMediaButtonEventReceiver(mReceiverComponent);
            mAudioMgr.registerMediaButtonEventReceiver(mReceiverComponent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Marking the pause button as selected puts the UI into the user-paused state, so leaving
        // the screen needs a tap on the button to continue.
        if (state == ZenState.zening) {
            btnPause.setSelected(true);
            pausePlayback();
        }
    }

    @Override
    public void onDetach() {
        // Stops ticking and sound, releases the player, and stops any running volume fade so its
        // TimerTask no longer touches the player.
        super.onDetach();
        pausePlayback();
        releasePlayer(true);

        if (volumeTimer != null) {
            volumeTimer.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAudioMgr.unregisterMediaButtonEventReceiver(mReceiverComponent);
        getActivity().unregisterReceiver(receiver);

        mAudioMgr.abandonAudioFocus(afChangeListener);
    }

    /**
     * Swaps the background sound mid-session. setupPlayer releases the old player, and releasing
     * also stops ticking and the animation through pausePlayback. The choice is saved and an
     * app-wide reset broadcast is sent.
     */
    public void resetSoundPlayer(ZenOption newOption) {
        soundOption = newOption;
        setupPlayer();
        Application.shared().saveSoundOption(newOption);
        getContext().sendBroadcast(new Intent("com.jalrivan.reset.options"));
    }

    /**
     * Runs the same toggle as tapping the pause button; the media broadcasts use it.
     */
    public void btnPauseClick()
    {
        btnPause.callOnClick();
    }



    /**
     * Restarts sound, animation and ticking. Removing pending ticks before posting keeps repeated
     * calls from stacking more than one tick per second.
     */
    public void resumePlayback() {

        if (soundPlayer != null) {
            onStartSoundPlater();
        }

        if (!animationView.isAnimating()) {
            animationView.resumeAnimation();
        }

        timerHandler.removeCallbacks(tickingRunnable);
        timerHandler.postDelayed(tickingRunnable, 1000);
    }

    /**
     * Pauses only the audio, unlike pausePlayback, which also stops the timer and the animation;
     * the focus listener uses this one so counting continues.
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

    //暫停後播放音樂
    public void playMusic() {
        // Requests focus again before starting, because the focus listener may have given it up on
        // a permanent loss.
        try {

            int result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? mAudioMgr.requestAudioFocus(mAudioFocusRequest) : mAudioMgr.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

                if (soundPlayer != null) {
                    soundPlayer.start();
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sums the durations of all saved zens whose start falls on today's calendar day; two earlier
     * sessions of 300 and 600 seconds give 900. A failed fetch leaves the previous value.
     */
    private void calculateZenTimeInterval() {
        final Date currentDate = Calendar.getInstance().getTime();
        Zen.build().fetchAll(new OnFetchCallback<Zen>() {
            @Override
            public void onSuccess(List<Zen> zens) {
                List<Zen> todayZens = new ArrayList<>();
                int previousTotalSecond = 0;
                for (Zen zen : zens) {
                    if (DateHelper.shared().isSameDay(currentDate, zen.getStartTime())) {
                        todayZens.add(zen);
                    }
                }
                for (Zen zen : todayZens) {
                    previousTotalSecond += zen.getDuration();
                }
                selfPreviousTotalSecond = previousTotalSecond;
                Logger.w("calculateZenTimeInterval previousTotalSecond zens: " + todayZens.size() + ", currentDate: " + currentDate);
            }

            @Override
            public void onFailure(@Nullable DIException ex) {

            }
        });
    }


    /**
     * Posted every 1000 ms on timerHandler while a session runs; each run either finishes the
     * session or counts one second and schedules the next run.
     */
    Runnable tickingRunnable = new Runnable() {
        @Override
        public void run() {

            // Only user sessions with a nonzero target finish on their own; other sessions keep
            // counting past the target.
            if (isfromUserZen &&  timerInterval >= target && target != 0 ) {
                isAutoFinish = true;
                finishMeditation();
                return;
            } else {
                timerInterval++;

                txvContent.setText(formatTimer(timerInterval));
                // The next tick is scheduled before the display update, so counting continues no
                // matter which text branch runs below.
                timerHandler.postDelayed(tickingRunnable, 1000);

                if(!isFromGroupActivity && target > 0) {

                    if (txvContent != null) {
                        // Remaining time is clamped at zero: with target 600 and 601 counted
                        // seconds, 600 - 601 = -1 is shown as 0.
                        int leftTime = target - timerInterval;
                        leftTime = leftTime < 0 ? 0 : leftTime;

                        String time = "<diingtag>" + formatTimer(leftTime) + "</diingtag>";
                        String contextLikeJalrivan = "<html>" + String.format(getString(R.string.Zen_leftDuration), time) + "</html>";
                        txvContent.setText(Html.fromHtml(contextLikeJalrivan,null, new HtmlTagHandler("diingtag")));
                    }
                    if((txvhasContent != null))
                    {
                        txvhasContent.setVisibility(View.VISIBLE);
                        txvhasContent.setText(formatTimer(timerInterval));
                    }
                }
                else
                {
                    txvhasContent.setVisibility(View.GONE);

                    if (txvContent != null) {
                        txvContent.setText(Helper.getStringUsingSpannable(formatTimer(timerInterval),""));

                    }
                }
            }
            Logger.w("tick: " + timerInterval + ", target: " + target);
        }
    };

    /**
     * Stops ticking, pauses the sound and pauses the breathing animation together; the timer
     * resumes only through resumePlayback.
     */
    public void pausePlayback() {
        timerHandler.removeCallbacks(tickingRunnable);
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
    }

    /**
     * Entry point for the host to change the phase; checkState then updates the views and side
     * effects.
     */
    public void refreshState(ZenState newState) {
        state = newState;
        checkState();
    }

    private void checkState() {
        // Exits before attaching to an Activity, because the animations and resources below need a
        // context.
        if (getContext() == null || getActivity() == null) {
            return;
        }
        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        final Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);


        Logger.w("switching state" + state.toString());

        if (state.equals(ZenState.start)) {
            containerStart.startAnimation(fadeIn);
            containerMeditaion.startAnimation(fadeOut);
            containerEnd.startAnimation(fadeOut);

            containerStart.setVisibility(View.VISIBLE);
            containerMeditaion.setVisibility(View.GONE);
            containerEnd.setVisibility(View.GONE);
            btnClose.setVisibility(View.GONE);
        } else if (state.equals(ZenState.zening)) {
            containerStart.startAnimation(fadeOut);
            containerMeditaion.startAnimation(fadeIn);
            containerEnd.startAnimation(fadeOut);

            containerStart.setVisibility(View.GONE);
            containerMeditaion.setVisibility(View.VISIBLE);
            containerEnd.setVisibility(View.GONE);
            btnClose.setVisibility(View.GONE);
            startZening();
        } else if (state.equals(ZenState.end)) {
            containerStart.startAnimation(fadeOut);
            containerMeditaion.startAnimation(fadeOut);
            containerEnd.startAnimation(fadeIn);

            containerStart.setVisibility(View.GONE);
            containerMeditaion.setVisibility(View.GONE);
            containerEnd.setVisibility(View.VISIBLE);
            btnClose.setVisibility(View.VISIBLE);

            if (timeOption != null) {
                CharSequence intervalString = DateHelper.shared().getTimeIntervalBetween(start, end);
                Logger.d("txvTime interval: " + intervalString);
                txvTime.setText(intervalString);
            } else {
                txvTime.setText("");
            }
            // The loading dialog stays up until the end container's fade-in finishes, and is
            // dismissed in the listener below.
            showLoadingDialog("",getString(R.string.Common_loading),false);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    Application.shared().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            endAnimationView.getDuration();
                            Logger.w("shouldShowZenHintTimesDialog: " + Application.shared().shouldShowZenHintTimesDialog());
                            if (Application.shared().shouldShowZenHintTimesDialog())
                            {
                                Application.shared().runOnUiThreadDelay(new Runnable() {
                                    @Override
                                    public void run() {
                                        try{
                                            showDialogMessage(getString(R.string.Zen_meditationTitle), getString(R.string.Zen_blossomRule));
                                            Application.shared().savetZenHintTimesDialog(false);
                                        } catch (Exception e) {
                                            // do nothing
                                        }
                                    }
                                },400);
                            }
                            dismissLoadingDialog();

                            // A zero goal becomes 1 so the division below cannot divide by zero.
                            if(selfGoalSecond == 0)
                            {
                                selfGoalSecond = 1;
                            }

                            // Today's progress share: 900 earlier seconds plus 300 now, against a
                            // 1200-second goal, gives 1.0 and the third stage; 120 seconds with no
                            // earlier sessions gives 0.1 and the first stage.
                            float percent = ((float)(timerInterval + selfPreviousTotalSecond)) / ((float)selfGoalSecond) ;

                            if(percent > 1)
                            {
                                percent = 1f;
                            }

                            // Since both counts are normally non-negative, this branch only
                            // applies to negative totals and maps them to the lowest stage.
                            if(percent < 0f )
                            {
                                percent = 0.1f;
                            }

                            // The thresholds 0.2 and 0.75 split progress into three end
                            // animations.
                            if (percent < 0.2f) {
                                endAnimationView.setAnimation("android_stage0-1.json");
                            } else if(percent >= 0.2f && percent < 0.75f) {
                                endAnimationView.setAnimation("android_stage0-2.json");
                            } else {
                                endAnimationView.setAnimation("android_stage0-3.json");
                            }

                            endAnimationView.playAnimation();

                            Logger.d("isAutoFinish: " + Application.shared().shouldAlertMeditiation() +"，isfromUserZen: " + isfromUserZen + "，isAutoFinish: " + isAutoFinish);
                            // Vibrates for half a second only when the alert preference is on and
                            // a user session ended by reaching its target.
                            if(Application.shared().shouldAlertMeditiation() && isfromUserZen && isAutoFinish)
                            {
                                Vibrator vibrator = (Vibrator) getActivity().getApplication().getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(500);
                            }

                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

           // Runs right away when the end phase is entered, before the fade-in callback picks the
           // animation.
           saveZen();
        }
    }

    /**
     * Fetches today's counts and, one second later on the UI thread, preselects the end animation
     * and stores today's total for the goal check in finishMeditation.
     */
    private void refreshAnimatorState() {
        Zen.build().fetchTodayForAnimation(new OnFetchZenTodayCallback() {
            @Override
            public void OnSuccess(final int mediations, final int practice, final int totalZenTime) {
                Application.shared().runOnUiThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        // No meditations and no practice today selects the middle stage; otherwise
                        // the top stage is used. checkState may replace it later with a choice
                        // based on percentage.
                        if (mediations <= 0 && practice <= 0) {
                            endAnimationView.setAnimation("android_stage0-2.json");
                        } else {
                            endAnimationView.setAnimation("android_stage0-3.json");
                        }
                        previousTotalZenTime = totalZenTime;
                    }
                }, 1000);

            }

            @Override
            public void OnFailure(DIException ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * The start time is recorded only once per session, so pausing and resuming keep the first
     * start.
     */
    private void startZening() {
        if (state == ZenState.zening) {
            if (!isStart) {
                start = new Date();
                isStart = true;
            }
            animationView.playAnimation();
            resumePlayback();
        }
    }


    View.OnClickListener onPauseClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The button's selected state means paused, so each tap toggles between resuming and
            // pausing.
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
     * Asks the host to show the sound picker, passing the current option and the meditation type.
     */
    View.OnClickListener onSoundSettingClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("EXTRA_CURRENT_OPTION", soundOption);
                bundle.putString("type", ZenType.meditation.toString());
                mListener.onFragmentInteraction(Config.URI_ZEN_ASK_SOUND, bundle);
            }
        }
    };

    /**
     * Needs both start and end, so nothing is saved before finishMeditation sets end. The id is
     * end's epoch milliseconds as a string.
     */
    public void saveZen() {
        if (start != null && end != null) {
            String uuid = String.valueOf(end.getTime());
            int zenType = ZenType.meditation.toTag();
            int duration = timerInterval;
            int rotation = 0;
            String content = "";
            long heartRateData = 0;
            Zen zen = Zen.build(uuid, zenType, rotation, start, duration, end, content, heartRateData,TrainingRecord.TrainingTypeEnum.meditation.toString(),"");
            // The save finishes asynchronously; the local store and the broadcast below do not
            // wait for it.
            zen.create(new OnBasicCallback() {
                @Override
                public void onSuccess() {
                    Logger.w("Save success");
                }

                @Override
                public void onFailure(DIException ex) {
                    ex.printStackTrace();
                }
            });

            LotusManager.shared().putZen(start, zen);
            // Broadcasts the finished session's id, type, times, duration and training type so
            // other parts of the app can react.
            Intent intent = new Intent("com.jalrivan.zen.finish");
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_ZEN_TYPE", zenType);
            bundle.putString("EXTRA_ZEN_ID", uuid);
            bundle.putLong("EZTRA_ZEN_START", start.getTime());
            bundle.putLong("EXTRA_ZEN_END", end.getTime());
            bundle.putInt("EXTRA_ZEN_DURATION", duration);
            bundle.putInt("EXTRA_ZEN_ROTATIONS", rotation);
            bundle.putString("EXTRA_ZEN_TRAINING_TYPE", TrainingRecord.TrainingTypeEnum.meditation.toString());
            bundle.putString("EXTRA_ZEN_TRAINING_CONTENT", "");

            intent.putExtras(bundle);
            getContext().sendBroadcast(intent);
        }
    }

    View.OnClickListener onFinishClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishMeditation();
        }
    };

    View.OnClickListener onCloseClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onFragmentInteraction(Config.URI_ZEN_MEDITATION_CLOSE, null);
            }
        }
    };

    private void setupReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalrivan.kamartaj.media.pause");
        filter.addAction("com.jalrivan.kamartaj.media.play");
        getActivity().registerReceiver(receiver, filter);
    }








    private void finishMeditation() {
        pausePlayback();
        // End is start plus the counted seconds, not the current time: starting at 10:00:00 with
        // 300 counted seconds gives 10:05:00.
        end = DateHelper.shared().addSeconds(start, timerInterval);

        int totalGoalSecond = User.current().getGoal().getZenTime() * 60;
        // Compares today's earlier total plus this session with the daily goal in seconds to
        // decide whether to send a goal notification.
        int totalZenTime = previousTotalZenTime + timerInterval;

        String prettyTime = formatTimer((int) end.getTime() / 1000);
        Logger.w("finishMeditation end: " + prettyTime + "，totalZenTime: " + totalZenTime);

        if (mListener != null) {
            // Uses the fragment's own arguments bundle, so these extras are also written into the
            // arguments.
            Bundle bundle = getArguments();
            bundle.putLong("EXTRA_MEDITATION_START_TIME", start.getTime());
            bundle.putLong("EXTRA_MEDITATION_END_TIME ", end.getTime());
            bundle.putInt("EXTRA_MEDITATION_DURATION", timerInterval);
            mListener.onFragmentInteraction(Config.URI_ZEN_MEDITATION_FINISH, bundle);
            // The goal notification is sent after the finish event, on the same bundle with the
            // total added.
            if (totalZenTime >= totalGoalSecond) {
                bundle.putInt("EXTRA_TOTAL_ZEN_TIME", totalZenTime);
                mListener.onFragmentInteraction(Config.URI_ZEN_GOAL_NOTIFY, bundle);
            }
        }
    }

    /**
     * Maps the sound option id to a bundled clip; "s1" means silence with no player, and an
     * unknown id leaves the player null. The old player is released first.
     */
    private void setupPlayer() {

        if (soundOption == null) {
            return;
        }

        releasePlayer(true);

        String currentId = soundOption.getId();
        switch (currentId) {
            case "s1":
                soundPlayer = null;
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
            case "s5":
                soundPlayer = MediaPlayer.create(getContext(), R.raw.rain);
                break;
            case "s6":
                soundPlayer = MediaPlayer.create(getContext(), R.raw.forest);
                break;
            case "dajia":
                soundPlayer = MediaPlayer.create(getContext(), R.raw.dajia);
                break;
            // The KKBox stream URL arrives asynchronously, so this returns early; looping for that
            // player is set in playMediaPlayer.
            case "kkbox":
                playKKBoxMusic(Application.shared().getCurrentPlayKKBoxMusicIdMeditation());
                return;
        }

        // MediaPlayer.create returns null when creation fails, so looping is set only on a real
        // player.
        if (soundPlayer == null) {
            return;
        }

        try {
            soundPlayer.setLooping(true);
        } catch (RuntimeException e) {
        }
    }

    /**
     * Stops and releases the player and clears the field; if a player existed, it also calls
     * pausePlayback, which stops ticking and the animation.
     */
    private void releasePlayer(boolean willKeepContextInfo) {
        if (soundPlayer == null) {
            return;
        }

        try {
            if (soundPlayer.isPlaying()) {
                soundPlayer.stop();
            }
            soundPlayer.release();
            soundPlayer = null;
            pausePlayback();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

    }

    public void playKKBoxMusic(String id)
    {
        if(id != null)
        {
            // The URL callback may run off the main thread, so creating the player is posted to
            // the main-thread handler. A null id or null data does nothing.
            KKBoxManager.shared().getKKBoxStreamingURLFromKKBox(id, new KKBoxManager.OnKKBOXCallBack() {
                @Override
                public void onSucress(Object data) {

                    if(data != null)
                    {
                        final String url = (String) data;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                    playMediaPlayer(url);
                            }
                        });
                    }

                }

                @Override
                public void onFail(Object data) {

                }
            });

        }
    }

    private void playMediaPlayer(String url)
    {
        Logger.d("KKBOX playMediaPlayer url: " + url);
        releasePlayer(true);
        // Replaces any existing player with one that streams the URL and loops.
        soundPlayer = new MediaPlayer();
        soundPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {

            soundPlayer.setDataSource(url);
            soundPlayer.setLooping(true);
            // Preparing is asynchronous; the prepared callback starts playback only if the session
            // is still in progress by then.
            soundPlayer.prepareAsync();
            soundPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (state == ZenState.zening) {
                        onStartSoundPlater();
                    }
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            // On a bad data source the new player is released and a message is shown, leaving no
            // sound.
            releasePlayer(true);
            showDialogMessage("","Play Music Fail");
        }
    }

    /**
     * Starts playback at zero volume after gaining focus, then fades in. It returns at once if the
     * player is already playing, so no second fade starts.
     */
    public void onStartSoundPlater() {

        if (soundPlayer != null && soundPlayer.isPlaying()) {
            return;
        }
        try {
            soundPlayer.setVolume(0, 0);
            int result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? mAudioMgr.requestAudioFocus(mAudioFocusRequest) : mAudioMgr.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                soundPlayer.start();
            }
            volumeTimes = 1f;

            // Any earlier fade timer is cancelled so only one fade updates the volume.
            if (volumeTimer != null) {
                volumeTimer.cancel();
            }
            // Fade the volume in step by step until it reaches full volume
            volumeTimer = new Timer();
            // Runs every 500 ms on the Timer's own thread. The volume goes 0.1, 0.15, 0.2 and so
            // on, reaching 1.0 on the nineteenth run, about 9 seconds in, and then the task
            // cancels itself.
            volumeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        float volume = volumeTimes / 10f;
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
            }, 0, 500);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

    }




    /**
     * Both the pause and the play broadcast toggle the pause button, so each acts as a toggle and
     * not as a fixed command.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.jalrivan.kamartaj.media.pause")) {
                btnPauseClick();
            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.kamartaj.media.play")) {
                btnPauseClick();
            }
        }
    };

    /**
     * Reacts to audio focus changes by pausing or resuming only the sound; the session timer keeps
     * counting through focus changes.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {

            Logger.d("focusChange " + focusChange);

            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // Pause playback because your Audio Focus was
                // temporarily stolen, but will be back soon.
                // i.e. for a phone call
                if (soundPlayer != null && soundPlayer.isPlaying()) {
                    pauseMusic();
                }

            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // Resume playback, because you hold the Audio Focus
                // again!
                // i.e. the phone call ended or the nav directions
                // are finished
                if (soundPlayer != null && !soundPlayer.isPlaying() && !btnPause.isSelected()) {
                    // Resumes only when the user has not paused the session with the button.
                    playMusic();
                }


            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // Stop playback, because you lost the Audio Focus.
                // i.e. the user started some other playback app
                if (soundPlayer != null && soundPlayer.isPlaying()) {
                    pauseMusic();
                }


                // After a permanent loss, focus is given up here; playMusic or onStartSoundPlater
                // must request it again before sound can resume.
                mAudioMgr.abandonAudioFocus(afChangeListener);

            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (soundPlayer != null && soundPlayer.isPlaying()) {
                    pauseMusic();
                }

            } else if (focusChange == AudioManager.AUDIOFOCUS_NONE) {
                if (soundPlayer != null && soundPlayer.isPlaying()) {
                    pauseMusic();
                }

            }
        }
    };

}
