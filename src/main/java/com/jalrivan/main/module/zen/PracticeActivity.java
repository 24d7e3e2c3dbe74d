/*
 * Runs a practice session inside one PracticeFragment and routes that fragment's requests.
 * onCreate reads the session options and group-activity progress from the intent and copies them
 * into the fragment's arguments. It shows the fragment at once and schedules a switch to the
 * zening state four seconds later. Realtime fetching in BodhiManager is stopped for the session
 * and restarted in onDestroy. onFragmentInteraction dispatches on the URI the fragment sends:
 * finish moves the fragment to its end state, a sound request opens a picker whose pick returns
 * through onActivityResult, and a goal notice sends a one-time notification.
 */
package com.jalrivan.main.module.zen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.DIBaseCompatActivity;
import com.jalrivan.main.enumeration.ZenState;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.model.GroupActivity;
import com.jalrivan.main.model.ZenOption;
import com.jalrivan.main.receiver.GoalNotifyReceiver;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.listener.OnFragmentInteractionListener;

import jalrivan.com.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PracticeActivity extends DIBaseCompatActivity implements OnFragmentInteractionListener {


    public static final String EXTRA_PRACTICE_START_TIME = "EXTRA_MEDITATION_START_TIME";
    /**
     * The value ends with a space, so any reader of this extra must use the constant rather than
     * retype the key; the sub-target key below is the same.
     */
    public static final String EXTRA_PRACTICE_END_TIME = "EXTRA_MEDITATION_END_TIME ";
    public static final String EXTRA_PRACTICE_ROTATIONS = "EXTRA_PRACTICE_ROTATIONS";
    public static final String EXTRA_PRACTICE_DURATION = "EXTRA_PRACTICE_DURATION";

    public static final String EXTRA_PRACTICE_TYPE_OPTION = "EXTRA_TYPE_OPTION";
    public static final String EXTRA_PRACTICE_TARGET_OPTION = "EXTRA_TARGET_OPTION";
    public static final String EXTRA_PRACTICE_SUB_TARGET_OPTION = "EXTRA_PRACTICE_SUB_TARGET_OPTION ";
    public static final String EXTRA_PRACTICE_TIME_OPTION = "EXTRA_TIME_OPTION";
    public static final String EXTRA_PRACTICE_CONTENT_OPTION = "EZTRA_CONTENT_OPTION";
    public static final String EXTRA_PRACTICE_SOUND_OPTION = "EXTRA_SOUND_OPTION";
    public static final String EXTRA_PRACTICE_REVERSE_OPTION = "EXTREA_REVERSE_OPTION";

    public static final String EXTRA_GROUP_ACTIVITY_ITEM = "EXTRA_GROUP_ACTIVITY_ITEM";
    /**
     * Data Store
     */

    // Basic
    private ZenOption typeOption;
    private ZenOption contentOption;
    private ZenOption soundOption;
    private ZenOption targetOption;
    private ZenOption subTargetOption;
    private ZenOption reverseOption;

    private GroupActivity currentGroupActivity;

    /**
     * Value determine
     */
    private boolean isActivityContent = false;
    /**
     * Group-activity progress and goal values are only copied from the launching intent into the
     * fragment's arguments; goaltype defaults to 1 and the others to 0.
     */
    int progressduration;
    int progresstimes;
    int goal;
    int goaltype;

    /**
     * Fragments
     */

    PracticeFragment practiceFragment;

    /**
     * Handler
     */
    Handler delayHandler = new Handler();

    /*
        Life cycle
    */

    Runnable startRunnable = new Runnable() {
        // Moves the fragment from its start screen to the zening state; onCreate posts it with a
        // 4000 ms delay, and onDestroy removes it so it does not fire once the activity is gone.
        @Override
        public void run() {
            transitionToPractice();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);

        // Keeps the display on while this window is visible, so the screen timeout does not
        // interrupt the session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // get options

        typeOption = getIntent().getParcelableExtra(EXTRA_PRACTICE_TYPE_OPTION);
        contentOption = getIntent().getParcelableExtra(EXTRA_PRACTICE_CONTENT_OPTION);
        soundOption = getIntent().getParcelableExtra(EXTRA_PRACTICE_SOUND_OPTION);
        targetOption = getIntent().getParcelableExtra(EXTRA_PRACTICE_TARGET_OPTION);
        subTargetOption = getIntent().getParcelableExtra(EXTRA_PRACTICE_SUB_TARGET_OPTION);
        reverseOption = getIntent().getParcelableExtra(EXTRA_PRACTICE_REVERSE_OPTION);
        currentGroupActivity = getIntent().getParcelableExtra(EXTRA_GROUP_ACTIVITY_ITEM);
        goal = getIntent().getIntExtra("EXTRA_GROUP_ACTIVITY_ITEM_GOAL", 0);
        goaltype = getIntent().getIntExtra("EXTRA_GROUP_ACTIVITY_ITEM_GOAL_TYPE", 1);
        progresstimes = getIntent().getIntExtra("EXTRA_GROUP_ACTIVITY_ITEM_TIMES", 0);
        progressduration = getIntent().getIntExtra("EXTRA_GROUP_ACTIVITY_ITEM_DURATION", 0);


        isActivityContent = getIntent().getBooleanExtra("isActivityContent", false);

        delayHandler.postDelayed(startRunnable, 4000);


        // initialize Practice Fragment
        PracticeFragment fragment = new PracticeFragment();
        // Must run after the intent fields above are read, since getExtraBundle copies those
        // fields.
        Bundle extraBundle = getExtraBundle();
        practiceFragment = fragment;
        practiceFragment.setArguments(extraBundle);
        transitionToPracticeStart();
        // Fetching stays off for the whole session; onDestroy turns it back on with
        // startFetchingRealtimeData(false).
        BodhiManager.shared().stopFetchingRealtimeData();
    }

    @Override
    protected void onDestroy() {
        delayHandler.removeCallbacks(startRunnable);
        super.onDestroy();
        BodhiManager.shared().startFetchingRealtimeData(false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 9002 is the request code used when the sound picker is launched below. Only a confirmed
        // pick swaps the fragment's sound player and resumes playback; a cancel leaves both
        // untouched.
        if (requestCode == 9002 && resultCode == RESULT_OK) {
            ZenOption option = data.getParcelableExtra("RESULT_OPTION");
            Logger.i("OnSelect", option.getName());
            practiceFragment.resetSoundPlayer(option);
            practiceFragment.resumePlayback();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }




        /*
        OnFragmentInteractionListener
     */


    @Override
    public void onFragmentInteraction(Uri uri, Bundle extras) {

        if (uri.equals(Config.URI_ZEN_MEDITATION_FINISH)) {
            transitionToEndPractice();
        } else if (uri.equals(Config.URI_ZEN_ASK_SOUND)) {
            // The picker receives the full sound option list plus the current option and type
            // taken from extras, so extras must be non-null here; the cast below needs
            // getSoundOptions to return an ArrayList.
            List<ZenOption> options = ZenOption.getSoundOptions();
            Intent intent = new Intent(this, WaterFlowOptionsActivity.class);

            ZenOption currentOption = extras.getParcelable("EXTRA_CURRENT_OPTION");
            String type = extras.getString("type");
            intent.putExtra("EXTRA_CURRENT_OPTION", currentOption);
            intent.putExtra("type", type);
            intent.putParcelableArrayListExtra("EXTRA_OPTIONS", (ArrayList<? extends Parcelable>) options);

            startActivityForResult(intent, 9002);
        } else if (uri.equals(Config.URI_ZEN_GOAL_NOTIFY)) {
            // The flag is cleared right after sending, so the notification goes out at most once
            // until something sets the flag again.
            if (Application.shared().shouldZenTimeNotified()) {
                int totalZenTime = extras.getInt("EXTRA_TOTAL_ZEN_TIME", 0);
                GoalNotifyReceiver.sendZenTimeNotify(totalZenTime);
                Application.shared().saveZenTimeNotified(false);
            }
        }
    }






        /*
        private method
     */

    private void transitionToPracticeStart() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        // replace removes any fragment already in R.id.content; the transaction is not added to
        // the back stack, so Back leaves the activity instead of undoing it.
        transaction.replace(R.id.content, practiceFragment);
        transaction.commit();
    }

    private void transitionToPractice() {
        practiceFragment.refreshState(ZenState.zening);
    }

    private void transitionToEndPractice() {
        practiceFragment.refreshState(ZenState.end);

    }

    /**
     * Type, content and sound options are always put, even when null. Target, sub-target, reverse
     * and group activity are put only when present, so the fragment finds absent keys for them.
     * The group activity also adds its id under EXTRA_ACTIVITY_ID.
     */
    private Bundle getExtraBundle() {
        Bundle extras = new Bundle();
        extras.putParcelable(EXTRA_PRACTICE_TYPE_OPTION, typeOption);
        extras.putParcelable(EXTRA_PRACTICE_CONTENT_OPTION, contentOption);
        extras.putParcelable(EXTRA_PRACTICE_SOUND_OPTION, soundOption);
        if (targetOption != null) {
            extras.putParcelable(EXTRA_PRACTICE_TARGET_OPTION, targetOption);
        }
        if (subTargetOption != null) {
            extras.putParcelable(EXTRA_PRACTICE_SUB_TARGET_OPTION, subTargetOption);
        }

        if (reverseOption != null) {
            extras.putParcelable(EXTRA_PRACTICE_REVERSE_OPTION, reverseOption);
        }
        if (currentGroupActivity != null) {
            extras.putString("EXTRA_ACTIVITY_ID", currentGroupActivity.getId());
            extras.putParcelable(EXTRA_GROUP_ACTIVITY_ITEM, currentGroupActivity);
        }


        extras.putBoolean("isActivityContent", isActivityContent);
        extras.putInt("EXTRA_GROUP_ACTIVITY_ITEM_GOAL", goal);
        extras.putInt("EXTRA_GROUP_ACTIVITY_ITEM_GOAL_TYPE", goaltype);
        extras.putInt("EXTRA_GROUP_ACTIVITY_ITEM_TIMES", progresstimes);
        extras.putInt("EXTRA_GROUP_ACTIVITY_ITEM_DURATION", progressduration);

        return extras;
    }


}
