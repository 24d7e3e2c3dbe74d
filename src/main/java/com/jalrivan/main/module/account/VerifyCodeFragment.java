/*
 * Checks a four-digit login code sent to a phone number or email address. When the fragment has
 * arguments, onCreate takes the phone, email, expected code and flags from SystemManager, and it
 * posts the code as a local notification when it did not go out by SMS. The text watcher enables
 * Verify only for four digits. Verify or the Enter key sends the code to User.doVerify, and on
 * success the phone, code, token, user id and registration flag go to mListener. Resend asks
 * User.doResendPin for a new code and starts a 60-second countdown on the handler; onPause stops
 * that countdown and onResume restarts it.
 */
package com.jalrivan.main.module.account;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.DataManager;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.base.DIBaseCompatActivity;
import com.jalrivan.main.base.DISplashActivity;
import com.jalrivan.main.base.EULAWebViewActivity;
import com.jalrivan.main.callbacks.OnLoginCallback;
import com.jalrivan.main.callbacks.OnVerifyCallback;
import com.jalrivan.main.manager.SystemManager;
import com.jalrivan.main.model.User;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.helper.Helper;
import com.jalrivan.main.util.protocol.KeyEventProtocol;

import de.mxapplications.androiddrawersheet.AndroidDrawerSheet;

import jalrivan.com.core.util.DIErrorCode;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.Locale;

public class VerifyCodeFragment extends BaseFragment implements KeyEventProtocol {
    public static final String TAG_FRAGMENT = "tag.VerifyCodeFragment";

    TextView disclosure;
    Button btnVerify;
    Button btnRetry;
    String phone;
    String email;
    String realPin;
    String userId;
    String authToken;
    EditText editVerifyCode;
    Handler handler;
    TextView receiveCode;
    AndroidDrawerSheet topDrawerSheet;
    /**
     * When this is "email", the email address is sent as the login identifier to verify and
     * resend; any other value sends the phone number.
     */
    String sourceFrom = "";
    /**
     * When true, a new code is requested as soon as the view is built, and onResume will not start
     * a fresh countdown on its own.
     */
    boolean resendRequired = false;
    /**
     * Seconds left before Retry is enabled; refreshUI shows it in the Retry label.
     */
    int remainInterval = 60;
    boolean isAlreadyRegistered = false;


    View.OnClickListener onVerifyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doVerify();
        }
    };

    View.OnClickListener onRetryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doResend();
        }
    };

    /**
     * Each run takes one second off and redraws the label, then reschedules itself one second
     * later until the count reaches zero. Because the first run is posted with no delay, starting
     * from 60 it shows 59 at once and reaches 0, enabling Retry, about 59 seconds later.
     */
    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            remainInterval--;
            refreshUI();

            if (remainInterval <= 0) {
                btnRetry.setEnabled(true);
            }
            else {
                handler.postDelayed(tickRunnable, 1000);
            }
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Text is shown red once it is longer than four characters or fails the number check.
            // So "123" stays black but Verify stays off, and "12345" turns red.
            if (s.length() <= 4 && Helper.validNumberFormat(s)) {
                editVerifyCode.setTextColor(Color.BLACK);
            }
            else {
                editVerifyCode.setTextColor(Color.RED);
            }

            if (s.length() == 4 && Helper.validNumberFormat(s)) {
                btnVerify.setEnabled(true);
            }
            else {
                btnVerify.setEnabled(false);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Values are read only when the fragment has an arguments bundle; otherwise phone, email
        // and realPin stay null.
        if (getArguments() != null) {
            phone = SystemManager.shared().getLoginPhoneNumber();
            email = SystemManager.shared().getLoginEmail();
            realPin = SystemManager.shared().getLoginVerifyCode();
            resendRequired = SystemManager.shared().isResendRequired();
            isAlreadyRegistered = SystemManager.shared().isAlreadyRegistered();

            boolean isSMS = SystemManager.shared().isSms();
            Logger.d("VerifyCodeFragment isSms: " + isSMS + ", phone: " + phone + ", resendRequired: "+ resendRequired);
            // A local notification carries the code only when one is known and SMS was not the
            // delivery channel.
            if (realPin != null && isSMS == false) {
                sendNotifitcationCode(realPin);
            }
        }

        // Created in onCreate, so it posts to that thread's looper, which drives tickRunnable and
        // its view updates.
        handler = new Handler();

        Application.shared().clearRecountData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verify_code, container, false);

        btnVerify = (Button) view.findViewById(R.id.btn_send);
        btnRetry = (Button) view.findViewById(R.id.btn_retry);
        editVerifyCode = (EditText) view.findViewById(R.id.edit_verify_code);
        disclosure = (TextView) view.findViewById(R.id.text_disclosure);

        btnVerify.setOnClickListener(onVerifyClick);
        btnRetry.setOnClickListener(onRetryClick);

        // Both start disabled: Verify waits for a valid four-digit entry and Retry waits for the
        // countdown to finish.
        btnRetry.setEnabled(false);
        btnVerify.setEnabled(false);

        editVerifyCode.addTextChangedListener(textWatcher);

        if (getArguments() != null) {
            sourceFrom = getArguments().getString("EXTRA_SOURCE_FROM");
        }

        disclosure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.text_disclosure) {
                    Intent intent = new Intent(v.getContext(), EULAWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("showButtonLayout", false);
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                }
            }
        });

        // Asks for a new code at once; its success callback starts the countdown through
        // startTimer.
        if (resendRequired) {
            doResend();
        }
        try {
            if (editVerifyCode != null) {
                // Focus and the soft keyboard are requested 300 ms after the view is built rather
                // than immediately.
                editVerifyCode.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard(editVerifyCode);
                        editVerifyCode.requestFocus();
                    }
                }, 300);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a pending resend, every resume restarts the countdown from 60. Otherwise it only
        // resumes a countdown already under way (1 to 59), removing any queued tick first so that
        // two chains never tick twice per second.
        if (resendRequired == false) {
            remainInterval = 60;
            handler.post(tickRunnable);
        }
        else if (remainInterval > 0 && remainInterval < 60) {
            handler.removeCallbacks(tickRunnable);
            handler.post(tickRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the countdown while the fragment is not visible; onResume decides whether to
        // restart it.
        handler.removeCallbacks(tickRunnable);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void refreshUI() {
        // While counting, the label reads the resend text plus the seconds, for example "(42)",
        // and at zero or below it shows only the resend text.
        String textResend = "";
        try {
             textResend = String.format(Locale.getDefault(),"%s (%d)", getString(R.string.Login_resendCode), remainInterval);

            if (remainInterval <= 0) {
                textResend = String.format(Locale.getDefault(),"%s", getString(R.string.Login_resendCode));
            }

            btnRetry.setText(textResend);
        } catch (IllegalStateException e) {

        }

    }


    private void setPinCode() {

        // Fills the entry field with the expected code when one is known.
        if (realPin != null) {
            editVerifyCode.setText(realPin);
        }

    }

    private void doVerify() {
        // The offline check comes first, so with no connection only an error dialog appears and
        // nothing is sent.
        if ((getActivity() instanceof DIBaseCompatActivity) && (((DIBaseCompatActivity)getActivity()).isDeviceOnline() == false)) {
            showDialogMessage(getString(R.string.Login_loginTitle) + getString(R.string.Error_Fail), getString(R.string.Error_2_1));
            return;
        }

        hideKeyboard(getContext());

        // Keeps the Enter key path consistent with the button, because Verify is enabled only when
        // exactly four digits are entered.
        if (btnVerify.isEnabled() == false) {
            return;
        }

        showLoadingDialog("", getString(R.string.Common_loading), false);

        String enteredPin = editVerifyCode.getText().toString();
        DataManager.shared();
        // The typed code replaces realPin, so the value sent for checking and later forwarded is
        // what the user entered.
        realPin = enteredPin;

        if (realPin == null && phone == null && enteredPin == null) {
            return;
        }

        if (enteredPin.length() != 4) {
            return;
        }

        // The identifier sent is the email address when sourceFrom is "email" and the phone number
        // otherwise.
        User.doVerify(sourceFrom.equals("email") ? email : phone, sourceFrom, realPin, new OnVerifyCallback() {
            @Override
            public void onSuccess(@Nullable String userId, @Nullable String authToken) {
                VerifyCodeFragment.this.userId = userId;
                VerifyCodeFragment.this.authToken = authToken;

                if (mListener != null) {
                    // The fragment's own arguments bundle is reused when present, so the forwarded
                    // bundle keeps the caller's extras, such as the source, along with the new
                    // keys.
                    Bundle args = getArguments();
                    if (args == null) {
                        args = new Bundle();
                    }

                    args.putString("EXTRA_PHONE_NUMBER", phone);
                    args.putString("EXTRA_PIN", realPin);
                    args.putString("EXTRA_AUTH_TOKEN", authToken);
                    args.putString("EXTRA_USER_ID", userId);
                    args.putBoolean("EXTRA_IS_ALREADY_REGISTERED", isAlreadyRegistered);
                    Logger.d("VerifyCodeFragment doVerify success isAlreadyRegistered: " + isAlreadyRegistered + ", phone: " + phone);
                    mListener.onFragmentInteraction(Config.URI_SIGNIN_TO_SUCCESS, args);
                }

                dismissLoadingDialog();
            }

            @Override
            public void onFailure(DIException exception) {
                dismissLoadingDialog();

                // Default errors show the generic message plus the server's text, CodeError shows
                // only the invalid-code message, and any other code shows the invalid-code message
                // plus the server's text.
                if (exception.getCode().equals(DIErrorCode.Default)) {
                    showDialogMessage(getString(R.string.Main_verifyError), getString(R.string.Error_default) + "(" + exception.getErrorMessage() + ")");

                }
                else if (exception.getCode().equals(DIErrorCode.CodeError)) {
                    showDialogMessage(getString(R.string.Main_verifyError), getString(R.string.Error_invalidPINErrorMessage));
                }
                else {
                    showDialogMessage(getString(R.string.Main_verifyError), getString(R.string.Error_invalidPINErrorMessage) + "(" + exception.getErrorMessage() + ")");
                }
            }
        });
    }

    private void doResend() {
        // Uses the same offline guard as doVerify, so no resend request is made without a
        // connection.
        if ((getActivity() instanceof DIBaseCompatActivity) && (((DIBaseCompatActivity)getActivity()).isDeviceOnline() == false)) {
            showDialogMessage(getString(R.string.Login_loginTitle) + getString(R.string.Error_Fail), getString(R.string.Error_2_1));
            return;
        }

        User.doResendPin(sourceFrom.equals("email") ? email : phone, sourceFrom, new OnLoginCallback() {
            @Override
            public void onSuccess(@Nullable String userId, @Nullable String verifyCode, @Nullable String authToken, boolean isSms) {
                // A returned code becomes the new expected code both here and in SystemManager,
                // together with its SMS flag, and it is posted locally when it was not sent by
                // SMS.
                if (verifyCode != null) {
                    realPin = verifyCode;
                    SystemManager.shared().setLoginVerifyCode(verifyCode);
                    SystemManager.shared().setSms(isSms);
                    Logger.d("VerifyCodeFragment doResendPin isSms: " + isSms);
                    if (isSms == false) {
                        sendNotifitcationCode(verifyCode);
                    }
                }

                Logger.e("issms: " + SystemManager.shared().isSms());

                // The countdown restarts after any successful resend, even when no code came back.
                startTimer();
            }

            @Override
            public void onFailure(DIException exception) {
                // On failure no timer starts, so Retry keeps whatever enabled state it had.
                showDialogMessage(getContext().getString(R.string.Login_verifyErrorTitle), getContext().getString(R.string.Error_invalidPINErrorMessage));
            }
        });
    }

    private void sendNotifitcationCode(String pinCode) {

        if (pinCode == null) {
            return;
        }

        DataManager.shared();

        // With notifications turned off for the app, a dialog is shown instead and the code is not
        // delivered this way.
        boolean isOpen = NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();
        Logger.d("sendNotifitcationCode isOpen: " + isOpen);

        if (isOpen == false) {
            showDialogMessage(getString(R.string.Login_login), getString(R.string.Login_notificationDisable));
            return;
        }

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        String message = String.format(Locale.getDefault(), getString(R.string.Login_pinCode), "Leap Beads");
        // The code is appended after the formatted Login_pinCode text.
        message += pinCode;

        Intent resultIntent = new Intent(getActivity(), DISplashActivity.class);
        // Tapping the notification opens DISplashActivity with its declared parent stack rebuilt
        // behind it.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getActivity());
        stackBuilder.addParentStack(DISplashActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT );

        // The fixed id defined on DIBaseCompatActivity is passed on every call.
        int notifyID = DIBaseCompatActivity.PIN_CODE_NOTIFICATION_ID;

        SystemManager.makeNotify(notifyID, getString(R.string.Login_login), message, largeIcon, resultPendingIntent);
    }

    private void startTimer() {
        // Retry is disabled and the count reset to 60 before the first tick is posted;
        // tickRunnable enables Retry again at zero.
        btnRetry.setEnabled(false);
        remainInterval = 60;
        handler.post(tickRunnable);
    }

    @Override
    public void onKeyEventHandler(KeyEvent event) {
        // Enter triggers the same path as the Verify button, and doVerify ignores it unless four
        // digits are entered.
        boolean isEnterKey = event.getKeyCode() == KeyEvent.KEYCODE_ENTER;

        if (isEnterKey) {
            doVerify();
        }
    }
}
