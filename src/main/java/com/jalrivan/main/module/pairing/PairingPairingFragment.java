/*
 * Drives the screens shown while pairing a device: searching, pairing, setting and finish. The
 * host calls refresh with a PairingState, and checkState swaps which of the page containers is
 * visible with fade animations, toggles the choice buttons and updates the message through posted
 * runnables. In the setting step the user picks a bead count and one of two styles, and these are
 * written to Device.current(). Done jumps to finish and one second later reports completion to the
 * listener. refreshUI tells the page whether it was opened from settings, which decides what Skip
 * does and whether it shows.
 */
package com.jalrivan.main.module.pairing;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.manager.LotusManager;
import com.jalrivan.main.model.BeadsHistory;
import com.jalrivan.main.model.BodhiToday;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.ZenOption;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.listener.OnOptionListener;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.Date;
import java.util.Locale;

import ripple.RippleBackground;

/**
 * Pairing process page
 */

public class PairingPairingFragment extends BaseFragment {

    /**
     * Page containers that checkState shows and hides according to pairingState.
     */
    ViewGroup containerSearching;
    ViewGroup containerSuccess;
    ViewGroup containerSetting;
    ViewGroup containerFinish;
    /**
     * Looked up with the same id as txvSearchingMessage, so bindFinish reveals the searching
     * message view.
     */
    TextView txvFinish = null;

    Button btnRetry;
    Button btnSkip;

    Button btnBeads;
    Button btnStyle1;
    Button btnStyle2;
    Button btnDone;

    ImageView imgvCircle;
    ImageView imgvFinish;

    RippleBackground rippleBackground;
    RippleBackground rippleBackground2;

    TextView txvSearchingMessage;
    TextView txvSearchingTitle;

    /**
     * pairingState is the state to draw; prePairingState is the one checkState last completed,
     * used to decide whether the setting transition should run.
     */
    PairingState pairingState;
    PairingState prePairingState;

    /**
     * Created in onCreate, before any view setup, so the runnables posted from checkState,
     * startRippleAnimation and the listeners always have a handler.
     */
    Handler handler;

    private ViewGroup segmentLayout;

    // Flag to check weather this Fragment is started from Setting / Home page
    boolean isFromSetting = false;
    // Whether DB data should be cleared, set via refreshUI
    boolean shouldClearDBData = false;
    // Whether Map Data should be cleared, set via refreshUI
    boolean shouldClearZenData = false;

    // Enabled by long-pressing the searching title
    boolean superPairingMode = false;

    public PairingPairingFragment() {
        // Required empty public constructor
    }

    /**
     * Once the long-press sets this flag, it stays true for this instance; no code in this class
     * clears it.
     */
    public boolean isSuperPairingMode() {
        return superPairingMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_pairing_pairing, container, false);

        // These lookups must run before anything below uses the fields; setupChoosingUI, for
        // example, supplies the btnBeads that gets its label further down.
        setupContainer(root);
        setupSearchingUI(root);
        setupPairingUI(root);
        setupSuccessUI(root);
        setupChoosingUI(root);

        txvFinish = (TextView) root.findViewById(R.id.txv_searching_message);
        imgvCircle = (ImageView) root.findViewById(R.id.imgv_circle);
        imgvFinish = (ImageView) root.findViewById(R.id.imgv_finish);

        rippleBackground = (RippleBackground) root.findViewById(R.id.ripple_background);
        rippleBackground2 = (RippleBackground) root.findViewById(R.id.ripple_background2);

        // Both start at searching, so a first refresh(setting) counts as a real change and plays
        // the fade transition.
        pairingState = PairingState.searching;
        prePairingState = PairingState.searching;

        // Consuming touches on the searching page keeps them from reaching the views stacked under
        // it.
        containerSearching.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The initial label shows 14: the number selects the plural form and fills its
        // placeholder. onBeadClick replaces it with the chosen count.
        btnBeads.setText(String.format(Locale.getDefault(), getResources().getQuantityString(R.plurals.Common_beads,
                14, 14)));

        segmentLayout = (ViewGroup) root.findViewById(R.id.segmentedTab);

        // Outline clipping exists only from API 21, so older devices draw the segment tab
        // unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            segmentLayout.setClipToOutline(true);
        }

        // Ripples start only when Bluetooth is already on; otherwise they stay still until
        // startRippleAnimation or Retry starts them.
        if (BodhiManager.shared().isBluetoothEnable()) {
            startRippleAnimation();
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reapplies the Skip rule from refreshUI, because refreshUI may run before the view
        // exists, and its visibility change is then lost in the caught exception while the flag is
        // kept.
        if (isFromSetting) {
            btnSkip.setVisibility(View.VISIBLE);
        } else {
            btnSkip.setVisibility(View.INVISIBLE);
        }
    }

    private void setupContainer(View v) {
        containerSearching = (ViewGroup) v.findViewById(R.id.content_searching);
        containerSuccess = (ViewGroup) v.findViewById(R.id.content_success);
        containerSetting = (ViewGroup) v.findViewById(R.id.content_setting);
        containerFinish = (ViewGroup) v.findViewById(R.id.content_finish);
    }

    private void setupSearchingUI(View v) {
        txvSearchingTitle = (TextView) v.findViewById(R.id.txv_searching_title);
        txvSearchingMessage = (TextView) v.findViewById(R.id.txv_searching_message);

        btnRetry = (Button) v.findViewById(R.id.btn_retry);
        btnSkip = (Button) v.findViewById(R.id.btn_skip);

        btnSkip.setOnClickListener(onSkipCLick);
        btnRetry.setOnClickListener(onRetryClick);

        // Long-pressing the title turns on superPairingMode; the title colour change is its only
        // visible sign here.
        txvSearchingTitle.setLongClickable(true);
        txvSearchingTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PairingPairingFragment.this.superPairingMode = true;
                PairingPairingFragment.this.txvSearchingTitle.setTextColor(getColor(R.color.appBarTintColor));
                return true;
            }
        });
    }

    private void setupPairingUI(View v) {

    }

    private void setupSuccessUI(View v) {

    }

    private void setupChoosingUI(View v) {
        btnDone = (Button) v.findViewById(R.id.btn_done);
        btnBeads = (Button) v.findViewById(R.id.btn_beads);

        btnStyle1 = (Button) v.findViewById(R.id.btn_style1);
        btnStyle2 = (Button) v.findViewById(R.id.btn_style2);

        btnDone.setOnClickListener(onChooseDoneClick);
        btnBeads.setOnClickListener(onBeadClick);

        btnStyle1.setOnClickListener(onStyle1Click);
        btnStyle2.setOnClickListener(onStyle2Click);
    }

    /**
     * Stops both ripples, shows the not-found message and reveals Retry. If a view is not created
     * yet, the NullPointerException is swallowed and the remaining steps are skipped.
     */
    @Deprecated
    public void receiveTimeout() {

        try {
            rippleBackground.stopRippleAnimation();
            rippleBackground2.stopRippleAnimation();
            txvSearchingMessage.setText(getString(R.string.Pair_deviceNotFound));

            btnRetry.setEnabled(true);
            btnRetry.setVisibility(View.VISIBLE);

        } catch (NullPointerException e) {

        }
    }

    /**
     * Does nothing when the fragment is detached, the view is not built or message is null, so
     * posted callers need no checks of their own.
     */
    public void updateMessage(String message) {
        if (isAdded() && txvSearchingMessage != null && message != null) {
            txvSearchingMessage.setText(message);
        }
    }

    /**
     * txvFinish is null until onCreateView has run, so this must be called after the view exists.
     */
    public void bindFinish() {
        txvFinish.setVisibility(View.VISIBLE);
    }

    /**
     * Entry point for the host: the new state is stored before drawing, so it is kept even if the
     * redraw fails.
     */
    public void refresh(PairingState pairingState) {
        this.pairingState = pairingState;
        checkState();
    }

    /**
     * The three flags are stored before the view work so they survive a call made before the view
     * exists; only the Skip visibility is applied here.
     */
    public void refreshUI(boolean isFromSetting, boolean shouldClearDBData, boolean shouldClearZenData) {
        this.isFromSetting = isFromSetting;
        this.shouldClearDBData = shouldClearDBData;
        this.shouldClearZenData = shouldClearZenData;

        try {

            if (this.isFromSetting) {
                btnSkip.setVisibility(View.VISIBLE);
            } else {
                btnSkip.setVisibility(View.INVISIBLE);
            }

        } catch (NullPointerException e) {

        }
    }

    /**
     * Setting and finish are hidden first, so each case only has to show its own page. The success
     * state has no case, so for success only those two end up hidden. A null pairingState makes
     * the switch throw, and that lands in the same catch, which only prints the trace.
     */
    private void checkState() {

        try {

            Animation fade_in = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
            Animation fade_out = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
            Animation zoom_out = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);

            if(pairingState!=null) {
                Logger.w("BLE PairingActivity PairingPairingFragment switching state: " + pairingState.toString());
            }

            containerSetting.setVisibility(View.INVISIBLE);
            containerFinish.setVisibility(View.INVISIBLE);

            switch (pairingState) {
                case searching: {

                    // Every return to searching clears the manager's write-setting flag.
                    BodhiManager.shared().setWriteSettingTime(false);

                    containerSearching.startAnimation(fade_in);
                    containerSuccess.startAnimation(fade_out);
                    containerSetting.startAnimation(fade_out);
                    containerFinish.startAnimation(fade_out);

                    containerSearching.setVisibility(View.VISIBLE);
                    containerSuccess.setVisibility(View.INVISIBLE);
                    containerSetting.setVisibility(View.INVISIBLE);
                    containerFinish.setVisibility(View.INVISIBLE);

                    // disable choosing until pairing finishes
                    btnDone.setEnabled(false);

                    btnBeads.setEnabled(false);
                    btnStyle1.setEnabled(false);
                    btnStyle2.setEnabled(false);

                    // Posted rather than set directly, so isAdded is checked when the runnable
                    // actually runs.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                updateMessage(getString(R.string.Pair_pairingHint));
                            }
                        }
                    });
                    break;
                }
                case pairing: {
                    // Pairing hides only Skip and the setting page; the searching page stays as it
                    // was, and the message changes in place.
                    btnSkip.startAnimation(fade_out);
                    btnSkip.setVisibility(View.INVISIBLE);
                    containerSetting.setVisibility(View.INVISIBLE);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                updateMessage(getString(R.string.Pair_pairing));
                            }
                        }
                    });
                    break;
                }
                case setting: {

                    // The choice buttons become usable here; Done stays disabled until a style is
                    // picked in onStyle1Click or onStyle2Click.
                    btnBeads.setEnabled(true);
                    btnStyle1.setEnabled(true);
                    btnStyle2.setEnabled(true);
                    // the page was hidden above; a repeated refresh(setting) skips only the fades
                    containerSetting.setVisibility(View.VISIBLE);

                    // skip the transition when already in setting, or when coming back from finish
                    if (prePairingState == null || (prePairingState != pairingState && prePairingState != PairingState.finish)) {

                        rippleBackground.stopRippleAnimation();
                        rippleBackground2.stopRippleAnimation();

                        containerSearching.startAnimation(fade_out);
                        containerSuccess.startAnimation(fade_out);
                        containerSetting.startAnimation(fade_in);
                        containerFinish.startAnimation(fade_out);

                        containerSearching.setVisibility(View.INVISIBLE);
                        containerSuccess.setVisibility(View.INVISIBLE);
                        containerSetting.setVisibility(View.VISIBLE);
                        containerFinish.setVisibility(View.INVISIBLE);
                    }

                    break;
                }
                case finish: {
                    // generateMap runs each time finish is entered, including repeated
                    // refresh(finish) calls, before the page is drawn.
                    LotusManager.shared().generateMap();

                    imgvCircle.setVisibility(View.INVISIBLE);
                    rippleBackground.stopRippleAnimation();
                    rippleBackground2.stopRippleAnimation();

                    containerSearching.startAnimation(fade_out);
                    containerSuccess.startAnimation(fade_out);
                    containerSetting.startAnimation(fade_out);
                    containerFinish.startAnimation(fade_in);

                    containerSearching.setVisibility(View.INVISIBLE);
                    containerSuccess.setVisibility(View.INVISIBLE);
                    containerSetting.setVisibility(View.INVISIBLE);
                    containerFinish.setVisibility(View.VISIBLE);

                    break;
                }
            }

            // Reached only when the switch completed without throwing, so a failed redraw leaves
            // the previous state in place for the next comparison.
            prePairingState = pairingState;

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the first ripple now and the second 2.5 seconds later, giving two offset waves; Retry
     * instead starts both at once. A missing view is ignored through the catch.
     */
    public void startRippleAnimation() {
        try {
            rippleBackground.startRippleAnimation();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rippleBackground2.startRippleAnimation();
                }
            }, 2500);
        } catch (NullPointerException e) {

        }
    }

    public void stopRippleAnimation() {
        if (rippleBackground != null) rippleBackground.stopRippleAnimation();
        if (rippleBackground != null) rippleBackground2.stopRippleAnimation();
    }

    /**
     * Retry pairing a new beads, only active if timeout
     */
    View.OnClickListener onRetryClick = new View.OnClickListener() {
        // Retry resets the search: it asks a PairingActivity host to scan again and restores the
        // searching visuals.
        @Override
        public void onClick(View v) {

            // reScan runs through runInBackground, so the click returns at once. The activity is
            // captured in a final local for use inside the runnable. A host of another type gets
            // no rescan, but the UI below still resets.
            if (getActivity() instanceof PairingActivity) {
                final PairingActivity activity = (PairingActivity) getActivity();
                Application.shared().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        activity.reScan();
                    }
                });
            }

            // Ripples and the hint are restored immediately, without waiting for the scan, and
            // Retry is hidden again until a timeout reveals it.
            rippleBackground.startRippleAnimation();
            rippleBackground2.startRippleAnimation();
            updateMessage(getString(R.string.Pair_pairingHint));

            btnRetry.setVisibility(View.INVISIBLE);
            btnRetry.setEnabled(false);
        }

    };

    /**
     * Skip pairing new beads
     */
    View.OnClickListener onSkipCLick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opened from settings, Skip just goes back; during first setup it asks the listener
            // to move on with URI_PAIRING_SKIP.
            if (PairingPairingFragment.this.isFromSetting) {
                getActivity().onBackPressed();
            } else {
                if (mListener != null) {
                    mListener.onFragmentInteraction(Config.URI_PAIRING_SKIP, null);
                }
            }
        }
    };

    /**
     * Press Done after choosing a beads with Bead count and style, move to Finish Page
     */
    View.OnClickListener onChooseDoneClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Done requires a chosen style, since the device type is set only by the style
            // buttons. It draws finish immediately and posts finishrRunnable one second later.
            if (Device.current().getDeviceType() != null) {
                refresh(PairingState.finish);
                handler.postDelayed(finishrRunnable, 1000);
            }
        }
    };

    /**
     * Choose number of beads
     */
    View.OnClickListener onBeadClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Without a current device, the tap becomes a request to return to searching instead
            // of opening the chooser.
            if (null == Device.current()) {
                if (mListener != null) {
                    mListener.onFragmentInteraction(Config.URI_PAIRING_SEARCHING, null);
                }
            } else {
                askOptions(ZenOption.getBeadsOptions(), v, new OnOptionListener() {
                    @Override
                    public void onSelect(ZenOption option) {
                        // Option ids must parse as integers or parseInt throws; for example id
                        // "18" becomes 18, which both selects the plural form and fills the label.
                        int number = Integer.parseInt(option.getId());
                        btnBeads.setText(String.format(Locale.getDefault(),
                                getResources().getQuantityString(R.plurals.Common_beads,
                                        number, number)));
                        // Choosing the current count again only updates the label. A different
                        // count saves a history entry with today's rotations from the async fetch
                        // and stores the new count on the device.
                        if (Device.current().getBeads() != number) {
                            // update beads history record
                            BodhiToday.build().fetchFirst(new OnSingleFetchCallback<BodhiToday>() {
                                @Override
                                public void onSuccess(BodhiToday model) {
                                    BeadsHistory.saveNewInstance(new Date(), Device.getBeadsNumber(), model.getRotations());
                                }

                                @Override
                                public void onFailure(@Nullable DIException e) {}
                            });
                            // update beads count
                            Device.current().setBeads(number);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }

    };

    /**
     * Choose type 1 beads style (image)
     */
    View.OnClickListener onStyle1Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == Device.current()) {
                if (mListener != null) {
                    mListener.onFragmentInteraction(Config.URI_PAIRING_SEARCHING, null);
                }
            } else {
                // The two style handlers differ only in the type string and the image: each
                // selects its own button, deselects the other, sets both circle images and unlocks
                // Done.
                Device.current().setDeviceType("1");
                btnStyle1.setSelected(true);
                btnStyle2.setSelected(false);
                imgvCircle.setImageResource(R.drawable.image_beads_pairing_purple);
                imgvFinish.setImageResource(R.drawable.image_beads_pairing_purple);
                btnDone.setEnabled(true);
            }
        }
    };

    /**
     * Choose type 2 beads style (image)
     */
    View.OnClickListener onStyle2Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == Device.current()) {
                if (mListener != null) {
                    mListener.onFragmentInteraction(Config.URI_PAIRING_SEARCHING, null);
                }
            } else {
                Device.current().setDeviceType("2");
                btnStyle1.setSelected(false);
                btnStyle2.setSelected(true);
                imgvCircle.setImageResource(R.drawable.image_beads_pairing_yellow);
                imgvFinish.setImageResource(R.drawable.image_beads_pairing_yellow);
                btnDone.setEnabled(true);
            }
        }
    };

    /**
     * Advance to the next pairing state
     */
    Runnable delayRunnable = new Runnable() {
        // Moves one step along searching, pairing, success, setting and finish, stays on finish,
        // then redraws. For example, from success it moves to setting, and the redraw plays the
        // fade transition because prePairingState was success.
        @Override
        public void run() {
            switch (pairingState) {
                case searching:
                    pairingState = PairingState.pairing;
                    break;
                case pairing:
                    pairingState = PairingState.success;
                    break;
                case success:
                    pairingState = PairingState.setting;
                    break;
                case setting:
                    pairingState = PairingState.finish;
                    break;
                case finish:
                    pairingState = PairingState.finish;
                    break;
            }
            checkState();
        }
    };

    Runnable delayChangeToSettingRunnable = new Runnable() {
        // Only success advances, to setting; any other state is redrawn unchanged.
        @Override
        public void run() {
            switch (pairingState) {
                case success:
                    pairingState = PairingState.setting;
                    break;
            }
            checkState();
        }
    };

    /**
     * Notify the listener that pairing is finished
     */
    Runnable finishrRunnable = new Runnable() {
        // Posted one second after Done, so the finish page can show before the listener receives
        // URI_PAIRING_FINISH.
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onFragmentInteraction(Config.URI_PAIRING_FINISH, null);
            }
        }
    };

    /**
     * Ripple animation
     */
    Runnable rippleRunnable = new Runnable() {
        // Toggles the circle's pressed state and reposts itself every second; there is no stop
        // condition inside, so it keeps blinking once posted.
        @Override
        public void run() {
            if(imgvCircle.isPressed()) {
                imgvCircle.setPressed(false);
            } else {
                imgvCircle.setPressed(true);
            }
            handler.postDelayed(rippleRunnable, 1000);
        }
    };

    /**
     * Step order as followed by delayRunnable; checkState has no case for success.
     */
    public enum PairingState {
        searching,
        pairing,
        success,
        setting,
        finish
    }
}
