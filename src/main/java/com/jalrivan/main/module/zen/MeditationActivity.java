/*
 * Runs one meditation session in a single MeditationActivityFragment with the screen kept on.
 * onCreate copies the intent extras (time and sound options, previous total seconds, user and
 * group flags) into the fragment's arguments, shows it at once, and after a 4-second delay
 * switches it to the zening state. The fragment sends requests back through onFragmentInteraction:
 * choosing a sound opens WaterFlowOptionsActivity for result 9002, whose chosen option resets and
 * resumes the fragment's sound; finishing switches it to the end state; closing goes back; goal
 * notification sends one notice while the application's flag is set.
 */
package com.jalrivan.main.module.zen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.DIBaseCompatActivity;
import com.jalrivan.main.enumeration.ZenState;
import com.jalrivan.main.model.ZenOption;
import com.jalrivan.main.receiver.GoalNotifyReceiver;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.listener.OnFragmentInteractionListener;

import jalrivan.com.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class MeditationActivity extends DIBaseCompatActivity implements OnFragmentInteractionListener {

    public static final String EXTRA_MEDITATION_TYPE_USER = "EXTRA_MEDITATION_TYPE_USER";
    public static final String EXTRA_MEDITATION_TYPE_GROUP = "EXTRA_MEDITATION_TYPE_GROUP";
    public static final String EXTRA_MEDITATION_DURATION = "EXTRA_MEDITATION_DURATION";
    public static final String EXTRA_MEDITATION_START_TIME = "EXTRA_MEDITATION_START_TIME";
    public static final String EXTRA_MEDITATION_END_TIME = "EXTRA_MEDITATION_END_TIME ";
    public static final String EXTRA_MEDITATION_SOUND_OPTION = "EXTRA_SOUND_OPTION";
    public static final String EXTRA_MEDITATION_TIME_OPTION = "EXTRA_TIME_OPTION";
    public static final String EXTRA_MEDITATION_TOTAL_DURATION = "EXTRA_MEDITATION_TOTAL_DURATION";

    MeditationActivityFragment meditationFragment;
    ZenOption timeOption, soundOption;
    Handler delayHandler = new Handler();
    /**
     * Seconds carried in from the intent, 0 when the extra is absent, and passed on to the
     * fragment unchanged.
     */
    int previousTotalSecond;

    boolean fromUserZen = false;
    boolean fromGroupActivityZen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meditation);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        timeOption = getIntent().getParcelableExtra(EXTRA_MEDITATION_TIME_OPTION);
        soundOption = getIntent().getParcelableExtra(EXTRA_MEDITATION_SOUND_OPTION);
        previousTotalSecond = getIntent().getIntExtra(EXTRA_MEDITATION_TOTAL_DURATION, 0);

        fromUserZen = getIntent().getBooleanExtra(EXTRA_MEDITATION_TYPE_USER, false);
        fromGroupActivityZen = getIntent().getBooleanExtra(EXTRA_MEDITATION_TYPE_GROUP, false);

        // 4000 ms after creation the fragment moves to the zening state; onDestroy removes this
        // callback so it cannot fire after the activity is gone.
        delayHandler.postDelayed(beginRunnable, 4000);

        meditationFragment = new MeditationActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_MEDITATION_TIME_OPTION, timeOption);
        bundle.putParcelable(EXTRA_MEDITATION_SOUND_OPTION, soundOption);
        bundle.putInt(EXTRA_MEDITATION_TOTAL_DURATION, previousTotalSecond);
        bundle.putBoolean(EXTRA_MEDITATION_TYPE_USER, fromUserZen);
        bundle.putBoolean(EXTRA_MEDITATION_TYPE_GROUP, fromGroupActivityZen);
        // Arguments must be set before the fragment is committed in transitionToStartFragment.
        meditationFragment.setArguments(bundle);

        Logger.w("Target is , previousTotalSecond: " + previousTotalSecond + ", timeOption:" + timeOption);
        transitionToStartFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        delayHandler.removeCallbacks(beginRunnable);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9002 matches the request code used for the sound picker below; a cancelled result leaves
        // the current sound untouched.
        if (requestCode == 9002 && resultCode == Activity.RESULT_OK) {
            ZenOption option = data.getParcelableExtra("RESULT_OPTION");
            Logger.i("OnSelect", option.getName());
            // The player is rebuilt with the chosen option first, then playback resumes.
            meditationFragment.resetSoundPlayer(option);
            meditationFragment.resumePlayback();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    Runnable beginRunnable = new Runnable() {
        @Override
        public void run() {
            transitionToMeditationFragment();
        }
    };

    private void transitionToStartFragment() {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);

        // start state
        fragmentTransaction.replace(R.id.content, meditationFragment);
        fragmentTransaction.commit();
    }

    private void transitionToMeditationFragment() {
        meditationFragment.refreshState(ZenState.zening);
    }

    /**
     * Moves the same fragment to its end state rather than replacing it.
     */
    private void transitionToEndFragment(Bundle bundle) {
        meditationFragment.refreshState(ZenState.end);

    }

    // requests from the meditation fragment
    @Override
    public void onFragmentInteraction(Uri uri, Bundle data) {
        // URI_ZEN_ASK_SOUND starts the sound picker with the current option, the "type" string and
        // the full sound option list.
        if(uri.equals(Config.URI_ZEN_ASK_SOUND)){
            List<ZenOption> options = ZenOption.getSoundOptions();
            Intent mIntent = new Intent(this,WaterFlowOptionsActivity.class);
            ZenOption optionObject = data.getParcelable("EXTRA_CURRENT_OPTION");
            String op_name = data.getString("type");
            mIntent.putExtra("EXTRA_CURRENT_OPTION", optionObject);
            mIntent.putExtra("type",op_name);

            // The cast requires getSoundOptions to return an ArrayList; any other List type would
            // throw ClassCastException here.
            mIntent.putParcelableArrayListExtra("EXTRA_OPTIONS", (ArrayList<ZenOption>)options);
            startActivityForResult(mIntent, 9002);
        } else if (uri.equals(Config.URI_ZEN_MEDITATION_FINISH)) {
            transitionToEndFragment(data);
        } else if (uri.equals(Config.URI_ZEN_MEDITATION_CLOSE)) {
            onBackPressed();
        } else if (uri.equals(Config.URI_ZEN_GOAL_NOTIFY)){
            // The flag is cleared right after sending, so repeated goal requests produce one
            // notification until something sets the flag again; the total defaults to 0 when the
            // extra is missing.
            if (Application.shared().shouldZenTimeNotified()) {

                int total = data.getInt("EXTRA_TOTAL_ZEN_TIME", 0);
                GoalNotifyReceiver.sendZenTimeNotify(total);
                Application.shared().saveZenTimeNotified(false);
            }
        }
    }

}
