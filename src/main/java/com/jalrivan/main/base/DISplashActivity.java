/*
 * Launch screen that routes the user after a logo delay. It sends the user to the EULA screen if
 * agreement is not saved, and to the pairing sign-in if no user is logged in. A logged-in user
 * without a paired device goes to the pairing search. Otherwise it goes to the main page once
 * LotusManager reports map generation complete. All delayed navigation is posted on one Handler.
 * onPause cancels pending posts and drops the LotusManager listener, so each onResume runs the
 * check again.
 */
package com.jalrivan.main.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Slide;
import android.view.Gravity;
import android.view.Window;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.manager.LotusManager;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.User;
import com.jalrivan.main.module.pairing.PairingActivity;

import jalrivan.com.core.util.Logger;

public class DISplashActivity extends DIBaseCompatActivity {
    private Handler handler;
    private boolean finishWalkMap = false;
    private boolean finishBodhiMap = false;
    private boolean finishZenMap = false;
    /**
     * Set from the notification command in onCreate and passed to gotoMainPage, so only the paired
     * route can use it.
     */
    private boolean shouldGoToInboxMessges = false;
    /**
     * Milliseconds the logo stays before the EULA screen opens. onResume sets it to 0 before
     * calling checkUserState, so the routing posts there run on the next message-loop pass.
     */
    private int displayLogoTime = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, which Android enforces at runtime.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        handler = new Handler();

        setContentView(R.layout.activity_splash);
        // Handle a notification command
        if (getIntent().getExtras() !=  null) {
            String command = getIntent().getExtras().getString("EXTRA_REMOTE_MESSAGE_COMMAND");
            if (command != null && !command.isEmpty()) {
                Logger.w("Command : " + command);
                // Only an exact "SHOW_INBOX_MESSAGES" sets the flag; any other non-empty command
                // leaves it false.
                shouldGoToInboxMessges = command.equals("SHOW_INBOX_MESSAGES");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!Application.shared().shouldEulaUserHasAgreed()) {
            // show EULA
            handler.postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(DISplashActivity.this, EULAWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("showButtonLayout",true);
                    intent.putExtras(bundle);
                    // onActivityResult does not check this request code; it reads the saved
                    // agreement flag instead.
                    startActivityForResult(intent, 999);
                }
            }, displayLogoTime);
        } else {
            // reduce delay time for display logo after check agree eula
            displayLogoTime = 0;
            // check user state (login, pairing)
            checkUserState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A null token removes every pending Runnable, so a paused splash launches no screen
        // later. Dropping the listener stops a late map completion from posting navigation.
        handler.removeCallbacksAndMessages(null);
        LotusManager.shared().removeListener();
    }

    /**
     * The result code is ignored. Only the saved agreement flag decides whether to close the
     * splash; an agreed user is routed by onResume, which follows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // if user did not agree EULA
        if (!Application.shared().shouldEulaUserHasAgreed()) {
            finish();
        }
    }

    private void setupWindowTransitions() {
        if (Build.VERSION.SDK_INT >= 21) {
            Slide enterTransition = new Slide();
            enterTransition.setSlideEdge(Gravity.LEFT);
            enterTransition.setDuration(getResources().getInteger(R.integer.anim_duration_long));
            getWindow().setReenterTransition(enterTransition);
            getWindow().setExitTransition(enterTransition);
        }
    }

    /**
     * The branches are checked in order: no user or not logged in, then not paired, then paired.
     * Only the paired branch waits for LotusManager before moving on.
     */
    private void checkUserState() {
        if (User.current() == null || !User.current().isLogin()) {
            // normal case, show pairing activity
            handler.postDelayed(new Runnable() {
                public void run() {
                    gotoPairingPage(PairingActivity.SIGNIN_INPUT_PHONE_NUMBER, false);
                }
            }, displayLogoTime);
            // Returning here keeps a logged-out user from also reaching the pairing and map
            // checks.
            return;
        }

        // if not paired, show pairing activity, otherwise go main page
        if (!Device.isAlreadyPaired()) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    gotoPairingPage(PairingActivity.PAIRING_STATE_SEARCHING, false);
                }
            }, displayLogoTime);
        } else {
            // The listener is registered before generateMap starts, so a completion reported
            // during that call still reaches it.
            LotusManager.shared().setListener(new LotusManager.Listener() {
                @Override
                public void onCompleted() {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            gotoMainPage(shouldGoToInboxMessges);
                        }
                    }, displayLogoTime);
                }
            });
            Logger.d("call generateMap checkUserState");
            LotusManager.shared().generateMap();
        }
    }
}
