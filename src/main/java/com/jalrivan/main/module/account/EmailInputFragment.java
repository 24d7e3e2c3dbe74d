/*
 * Lets the user sign in with an email address. Each edit re-validates the address, and the send
 * button is enabled only when it passes. A click asks for confirmation in a dialog, and confirming
 * or pressing Enter runs doLogin. doLogin checks the network, blocks a second request through
 * isLogining, shows a loading dialog and calls User.doLogin with the type "email". The callback
 * stores the email and any verify code in SystemManager and asks the host listener for the
 * verification screen, or shows the failure in a dialog; the send button's enabled state also acts
 * as the validity gate for the Enter key path.
 */
package com.jalrivan.main.module.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.base.DIBaseCompatActivity;
import com.jalrivan.main.callbacks.OnLoginCallback;
import com.jalrivan.main.manager.SystemManager;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.ZenOption;
import com.jalrivan.main.module.pairing.PairingActivity;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.helper.Helper;
import com.jalrivan.main.util.protocol.KeyEventProtocol;

import jalrivan.com.core.util.DIErrorCode;
import jalrivan.com.core.util.DIException;

public class EmailInputFragment extends BaseFragment implements KeyEventProtocol {

    public static final String TAG_FRAGMENT = "tag.PhoneNumberFragment";

    Button btnSend, btnSelectLogin;
    EditText editEmail;

    TextView showAppRequest;


    ZenOption areaOption = ZenOption.build("+886", "台灣(+886)");

    AlertDialog dialog;
    /**
     * True from the moment a login request is sent until either callback finishes. doLogin returns
     * early while it is set, so confirm-dialog taps and Enter presses cannot start a second
     * request.
     */
    boolean isLogining = false;

    public EmailInputFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email_number, container, false);
        btnSend = (Button) view.findViewById(R.id.btn_send);
        editEmail = (EditText) view.findViewById(R.id.edit_email);

        showAppRequest = (TextView) view.findViewById(R.id.showAppView);

        btnSend.setOnClickListener(onSendClick);
        editEmail.addTextChangedListener(textWatcher);
        // Starts disabled while the field is empty; only vaildEmail turns it on, once Helper
        // accepts the text as an address.
        btnSend.setEnabled(false);

        btnSelectLogin = (Button) view.findViewById(R.id.select_login);
        btnSelectLogin.setOnClickListener(onSelectClick);


        showAppRequest.setVisibility(View.VISIBLE);

        return view;
    }


    @Override
    public void onResume()
    {
        super.onResume();


    }



    /**
     * Does not log in directly: it builds a confirmation dialog that shows the typed address. Only
     * the positive button calls doLogin, and the negative button just closes the dialog.
     */
    View.OnClickListener onSendClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final String email = editEmail.getText().toString();
            String title = getString(R.string.Login_sendCodeConfirmTitle);
            String message = String.format(getString(R.string.Login_sendCodeConfirmMessageWithEmail),
                    email);
            dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(title).setMessage(message)
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton(getString(R.string.Login_sendCode), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doLogin();
                        }
                    })
                    .setNegativeButton(getString(R.string.Common_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create();
            dialog.show();
        }
    };

    /**
     * Switches to the phone-number sign-in screen, but only when the host is a PairingActivity; in
     * any other host the click does nothing.
     */
    View.OnClickListener onSelectClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() instanceof PairingActivity)
                ((PairingActivity)getActivity()).transitionToSigninInputPhoneNumberFragment();
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Runs on every text change, so the send button follows the current text.
            vaildEmail();

        }



        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * The steps run in a set order: the offline check first, then hiding the keyboard, then the
     * enabled and in-flight guards. State is changed and the request sent only after all of them
     * pass.
     */
    private void doLogin()
    {
        // Only hosts that are a DIBaseCompatActivity are checked for connectivity; other hosts go
        // straight on to the guards.
        if (getActivity() instanceof DIBaseCompatActivity && !((DIBaseCompatActivity)getActivity()).isDeviceOnline())
        {
            // if has not network than show error message
            showDialogMessage(
                    getString(R.string.Login_loginTitle) + getString(R.string.Error_Fail), // Fail
                    getString(R.string.Error_2_1) // no network
            );
            return;
        }



        hideKeyboard(getContext());
        // Needed for the Enter key path, which reaches this point without the button being
        // pressed; a disabled button means the text failed validation.
        if (!btnSend.isEnabled())
            return;
        if (isLogining)
            return;

        final String email = editEmail.getText().toString();


        showLoadingDialog("", getString(R.string.Common_loading), false);
        // The flag is set and the button disabled before the call, so a repeat tap or Enter is
        // ignored until a callback resets both.
        isLogining = true;
        btnSend.setEnabled(false);
        User.doLogin(email, "email", new OnLoginCallback() {
            @Override
            public void onSuccess(@Nullable String userId, @Nullable String token, @Nullable String authToken, boolean isSms) {


                // Without a listener nothing is stored and the screen does not change, but the
                // button, loading dialog and flag are still reset below.
                if (mListener != null)
                {
                    Bundle bundle = new Bundle();
                    SystemManager.shared().setLoginEmail(email);

                    // Both the auth token and the user id must be present to move on. If either is
                    // null the fragment stays where it is, with the send button enabled again.
                    if (authToken!=null && userId!=null)
                    {
                        bundle.putString("EXTRA_AUTH_TOKEN", authToken);
                        bundle.putString("EXTRA_USER_ID", userId);
                        bundle.putString("EXTRA_SOURCE_FROM", "email"); // 增加标记从邮箱登录页传递参数到下个页面

                        // A fresh login means the verify screen need not resend a code. The token,
                        // when given, is kept as the login verify code so a later retry can reuse
                        // it.
                        SystemManager.shared().setResendRequired(false);
                        SystemManager.shared().setSms(isSms);
                        if (token!=null)
                            SystemManager.shared().setLoginVerifyCode(token);

                        mListener.onFragmentInteraction(Config.URI_SIGNIN_TO_VERIFY_COIDE, bundle);
                    }

                }

                btnSend.setEnabled(true);
                dismissLoadingDialog();
                isLogining = false;
            }
            @Override
            public void onFailure(DIException e) {

                // Error code 23017 leads to the verification screen instead of a failure dialog;
                // the code is compared as a string.
                if ( String.valueOf(e.getCode().getErrorCode()).equalsIgnoreCase("23017") )
                {

                    // If this is the same email as the last stored login, the stored verify code
                    // is sent as EXTRA_PIN and no resend is asked. A different email is stored,
                    // marked as already registered and flagged for resend, both in SystemManager
                    // and in the bundle.
                    if (SystemManager.shared().getLoginEmail().equals(email))
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("EXTRA_SOURCE_FROM", "email"); // 增加标记从邮箱登录页传递参数到下个页面
                        bundle.putString("EXTRA_PIN", SystemManager.shared().getLoginVerifyCode());
                        if (mListener != null)
                            mListener.onFragmentInteraction(Config.URI_SIGNIN_TO_VERIFY_COIDE, bundle);
                        SystemManager.shared().setResendRequired(false);
                    } else {
                        if (mListener!=null)
                        {
                            Bundle bundle = new Bundle();
                            SystemManager.shared().setLoginEmail(email);
                            SystemManager.shared().setAlreadyRegistered(true);
                            SystemManager.shared().setResendRequired(true);
                            bundle.putBoolean("EXTRA_RESEND_REQUIRED", true);
                            bundle.putBoolean("EXTRA_IS_ALREADY_REGISTERED", true);
                            bundle.putString("EXTRA_SOURCE_FROM", "email"); // 增加标记从邮箱登录页传递参数到下个页面
                            mListener.onFragmentInteraction(Config.URI_SIGNIN_TO_VERIFY_COIDE, bundle);
                        }
                    }

                } else if (isAdded()) {
                    // Once the user has left the screen there is no one to show the failure to.
                    if (e.getCode().equals(DIErrorCode.Default)) {
                        showDialogMessage(getString(R.string.Common_loginFailTitle), getString(R.string.Error_default));
                    } else {
                        showDialogMessage(getString(R.string.Common_loginFailTitle), e.getMessage());
                    }
                    // The button is enabled again only on this branch, so the user can retry after
                    // reading the message.
                    btnSend.setEnabled(true);
                }

                // Runs on every failure path, so the loading dialog closes and new requests are
                // allowed again.
                dismissLoadingDialog();
                isLogining = false;
            }
        });
    }

    /**
     * Enter calls doLogin directly and skips the confirmation dialog; the enabled-button guard
     * inside doLogin still blocks text that failed validation.
     */
    @Override
    public void onKeyEventHandler(KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
        {
            doLogin();
        }
    }

    private void vaildEmail()
    {
        String email = editEmail.getText().toString();
        // Helper.isEmailValid alone decides the button state, and it is checked again on each
        // edit.
        if (Helper.isEmailValid(email))
            btnSend.setEnabled(true);
        else
            btnSend.setEnabled(false);
    }
}
