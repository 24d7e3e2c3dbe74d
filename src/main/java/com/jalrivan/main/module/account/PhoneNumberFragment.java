/*
 * Lets the user sign in with a phone number and an area code picked from a popup list; the default
 * area is +886. Each edit re-colours the field and decides whether send is enabled, using length
 * rules per area, and picking a new area runs the same check. A send click confirms the full
 * number in a dialog, and confirming or pressing Enter runs doLogin. doLogin checks the number
 * more strictly for +886, +60 and +66, then calls User.doLogin with the type "phone". The callback
 * stores the number in SystemManager and asks the host listener for the verification screen, or
 * shows the failure.
 */
package com.jalrivan.main.module.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.jalrivan.main.manager.BaseRequestManager;
import com.jalrivan.main.manager.SystemManager;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.ZenOption;
import com.jalrivan.main.module.pairing.PairingActivity;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.helper.Helper;
import com.jalrivan.main.util.helper.MathHelper;
import com.jalrivan.main.util.listener.OnOptionListener;
import com.jalrivan.main.util.protocol.KeyEventProtocol;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import jalrivan.com.core.util.DIErrorCode;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.List;

public class PhoneNumberFragment extends BaseFragment implements KeyEventProtocol {

    public static final String TAG_FRAGMENT = "tag.PhoneNumberFragment";

    Button btnArea, btnSend, btnSelectLogin;
    EditText editPhone;

    TextView showAppRequest;

     /**
      * The current area code. Its id drives the validation rules, the number shown in the send
      * dialog, the number sent, and the area button label after a pick.
      */
     ZenOption areaOption = ZenOption.build("+886", "台灣(+886)");

    AlertDialog dialog;
    /**
     * Set while a request is in flight, so doLogin ignores repeat taps and Enter presses until a
     * callback clears it.
     */
    boolean isLogining = false;

    public PhoneNumberFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_number, container, false);
        btnSend = (Button) view.findViewById(R.id.btn_send);
        btnArea = (Button) view.findViewById(R.id.btn_area);
        editPhone = (EditText) view.findViewById(R.id.edit_phone_number);

        showAppRequest = (TextView) view.findViewById(R.id.showAppView);

        btnSend.setOnClickListener(onSendClick);
        btnArea.setOnClickListener(onAreaClick);
        editPhone.addTextChangedListener(textWatcher);
        // Starts disabled; vaildPhoneNumber enables it once the text meets the rule for the
        // current area.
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
     * Opens the area popup with the option list, the index of the current choice in that list, and
     * a size worked out from the tapped button.
     */
    private void askTimeZoneOption(View view) {
        List<ZenOption> timeOptions = ZenOption.getTimeZoneOptions();
        int index = ZenOption.getIndexWith(areaOption, timeOptions);
        // The popup is as wide as the button plus 80 dip, converted by MathHelper, and five button
        // heights tall; for example, a 100 px tall button gives a 500 px popup.
        int width = view.getWidth()+ MathHelper.shared().convertToDip(80);
        int height = view.getHeight() * 5;
        askOptions(timeOptions, view, width, height, index, new OnOptionListener() {
            @Override
            public void onSelect(ZenOption option) {
                // After a pick, the button shows the new id and validation runs again, because the
                // length rules depend on the area.
                areaOption = option;
                editPhone.setHint(getString(R.string.Login_inputLoginPhonePlaceholder));
                btnArea.setText(option.getId());
                vaildPhoneNumber();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    View.OnClickListener onSendClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String phone = editPhone.getText().toString();
            // Used only for the message: the dialog shows "+" in front of the result of
            // Helper.optimizePhoneNumber. doLogin works that result out again without the plus and
            // sends it that way.
            String areaPhone = "+"+ Helper.optimizePhoneNumber(areaOption.getId(), phone);

            String title = getString(R.string.Login_sendCodeConfirmTitle);
            String message = String.format(getString(R.string.Login_sendCodeConfirmMessageWithPhone),
                    areaPhone);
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
     * Switches to the email screen, but only when the host is a PairingActivity.
     */
    View.OnClickListener onSelectClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (getActivity() instanceof PairingActivity)
                ((PairingActivity)getActivity()).transitionToEmailFragment();

        }
    };

    View.OnClickListener onAreaClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the keyboard before the popup opens.
            hideKeyboard(getContext());
            askTimeZoneOption(v);
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Runs on every text change, so the colour and button state follow the current text.
            vaildPhoneNumber();

        }



        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Checks run in this order: offline, keyboard, the enabled and in-flight guards, then the
     * format checks for each area. Those two guards return silently, while the other checks show a
     * dialog and return before any request is sent.
     */
    private void doLogin()
    {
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
        if (!btnSend.isEnabled())
            return;
        if (isLogining)
            return;

        final String phone = editPhone.getText().toString();
        String area = areaOption.getId();
        // The number that is checked, sent and stored is the result of Helper.optimizePhoneNumber
        // on the area id and the typed text, not the raw text.
        final String areaPhone = Helper.optimizePhoneNumber(area, phone);

        // For +886 only the length of that result is checked: it must be exactly 12 characters,
        // and anything else shows the invalid-format dialog.
        if (area.equalsIgnoreCase("+886")  && areaPhone.length()!= 12 )
        {
            Logger.d("optimizePhoneNumber: "+areaPhone+", area:"+area);
            showDialogMessage(getString(R.string.Login_invalidPhoneFormatTitle),
                    getString(R.string.Login_invalidPhoneFormatMessage));
            return;

        } else if (area.equalsIgnoreCase("+60"))
        {
                // For +60 and +66, libphonenumber parses the number with MY or TH as the default
                // region, and isValidNumber decides. A parse exception is handled the same as an
                // invalid number. Any other area skips these checks and relies on vaildPhoneNumber
                // having enabled the button.
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            try {
                Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(areaPhone, "MY");
                phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                boolean bPossible = phoneUtil.isValidNumber(phoneNumber);
                if (!bPossible)
                {
                    showDialogMessage(getString(R.string.Login_invalidPhoneFormatTitle),
                            getString(R.string.Login_invalidPhoneFormatMessage));
                    return;
                } else
                {
                    Logger.e("NumberParseException  phoneNumber: " + phoneNumber + "，isValidNumber:" + phoneUtil.isValidNumber(phoneNumber)+
                            ", isPossibleNumber: " + phoneUtil.isPossibleNumber(phoneNumber) );

                }


            } catch (NumberParseException e) {
                Logger.e("NumberParseException was thrown: " + e.toString());
                showDialogMessage(getString(R.string.Login_invalidPhoneFormatTitle),
                        getString(R.string.Login_invalidPhoneFormatMessage));
                return;

            }
        } else if (area.equalsIgnoreCase("+66"))
        {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            try {
                Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(areaPhone, "TH");
                phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                boolean bPossible = phoneUtil.isValidNumber(phoneNumber);
                if (!bPossible)
                {
                    showDialogMessage(getString(R.string.Login_invalidPhoneFormatTitle),
                            getString(R.string.Login_invalidPhoneFormatMessage));
                    return;
                } else
                {
                    Logger.e("NumberParseException  phoneNumber: " + phoneNumber + "，isValidNumber:" + phoneUtil.isValidNumber(phoneNumber)+
                            ", isPossibleNumber: " + phoneUtil.isPossibleNumber(phoneNumber) );

                }


            } catch (NumberParseException e) {
                Logger.e("NumberParseException was thrown: " + e.toString());
                showDialogMessage(getString(R.string.Login_invalidPhoneFormatTitle),
                        getString(R.string.Login_invalidPhoneFormatMessage));
                return;

            }
        }


        // The loading dialog, the in-flight flag and the disabled button go together; every
        // callback path closes the dialog and clears the flag.
        showLoadingDialog("", getString(R.string.Common_loading), false);
        isLogining = true;
        btnSend.setEnabled(false);
        User.doLogin(areaPhone, "phone", new OnLoginCallback() {
            @Override
            public void onSuccess(@Nullable String userId, @Nullable String token, @Nullable String authToken, boolean isSms) {

                // When a listener exists, the number is always stored and put in the bundle as
                // EXTRA_PHONE_NUMBER. The move to verification happens only if both the auth token
                // and the user id are non-null.
                if (mListener != null)
                {
                    Bundle bundle = new Bundle();
                    String phoneNumber = editPhone.getText().toString();
                    SystemManager.shared().setLoginPhoneNumber(areaPhone);
                    bundle.putString("EXTRA_PHONE_NUMBER", areaPhone);
                    bundle.putString("EXTRA_SOURCE_FROM", "phone"); // 增加标记从手机号登录页传递参数到下个页面
                    if (authToken!=null && userId!=null) {
                        bundle.putString("EXTRA_AUTH_TOKEN", authToken);
                        bundle.putString("EXTRA_USER_ID", userId);
                        // A fresh code means no resend is needed; the sms flag and any token are
                        // kept for the verify screen.
                        SystemManager.shared().setResendRequired(false);
                        SystemManager.shared().setSms(isSms);
                        if (token != null)
                            SystemManager.shared().setLoginVerifyCode(token);

                        mListener.onFragmentInteraction(Config.URI_SIGNIN_TO_VERIFY_COIDE, bundle);
                    }
                }
                // Enabled again even when no navigation happened, so the user can try again.
                btnSend.setEnabled(true);
                dismissLoadingDialog();
                isLogining = false;
            }
            @Override
            public void onFailure(DIException e) {
                // Failures with the CODE_PHONE_IS_USED error code go to verification instead of a
                // dialog; the code is compared as a string.
                if ( String.valueOf(e.getCode().getErrorCode()).equalsIgnoreCase(BaseRequestManager.CODE_PHONE_IS_USED) )
                {
                    Logger.d("getLoginPhoneNumber :"+SystemManager.shared().getLoginPhoneNumber());
                    // If this is the same number as the stored login, the stored verify code is
                    // passed as EXTRA_PIN and no resend is asked.
                    if (SystemManager.shared().getLoginPhoneNumber().equals(areaPhone))
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("EXTRA_SOURCE_FROM", "phone"); // 增加标记从手机号登录页传递参数到下个页面
                        bundle.putString("EXTRA_PIN", SystemManager.shared().getLoginVerifyCode());
                        if (mListener != null)
                            mListener.onFragmentInteraction(Config.URI_SIGNIN_TO_VERIFY_COIDE, bundle);
                        SystemManager.shared().setResendRequired(false);
                    } else {
                        // A different number is stored and marked as already registered and
                        // needing a resend. Those flags live only in SystemManager; the bundle
                        // carries just the source marker.
                        if (mListener!=null)
                        {
                            Bundle bundle = new Bundle();
                            String phoneNumber = editPhone.getText().toString();
                            bundle.putString("EXTRA_SOURCE_FROM", "phone"); // 增加标记从手机号登录页传递参数到下个页面

                            SystemManager.shared().setLoginPhoneNumber(areaPhone);

                            SystemManager.shared().setAlreadyRegistered(true);
                            SystemManager.shared().setResendRequired(true);
                            mListener.onFragmentInteraction(Config.URI_SIGNIN_TO_VERIFY_COIDE, bundle);
                        }
                    }

                } else if (isAdded()) {
                    // Once the user has left the screen there is no one to show the failure to.
                    if (e.getCode().equals(DIErrorCode.Default))
                    {
                        showDialogMessage(getString(R.string.Common_loginFailTitle), getString(R.string.Error_default));
                    } else {
                        showDialogMessage(getString(R.string.Common_loginFailTitle), e.getMessage());
                    }
                    // The button is enabled again only on this branch; the redirect branches leave
                    // it as it is.
                    btnSend.setEnabled(true);

                }

                // Runs after every failure branch, so the loading dialog closes and new requests
                // are allowed.
                dismissLoadingDialog();
                isLogining = false;
            }
        });
    }


    @Override
    public void onKeyEventHandler(KeyEvent event)
    {
        // Enter skips the confirmation dialog and calls doLogin directly; the guards and format
        // checks inside it still apply.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
        {
            doLogin();
        }
    }

    /**
     * Makes two separate decisions. The text colour comes from Helper.isValidPhoneNumber and
     * Helper.validNumberFormat. The area rules then set the send button and may turn the text
     * black again.
     */
    private void vaildPhoneNumber()
    {
        String phone = editPhone.getText().toString();

        if (Helper.isValidPhoneNumber(areaOption.getId(), phone) && Helper.validNumberFormat(phone) ) {
            editPhone.setTextColor(Color.BLACK);
        } else {
            editPhone.setTextColor(Color.RED);
        }


        // For +886, nine or more characters enable send. A 10-character entry starting with 0,
        // such as 0912345678, is also made black. Longer text still enables the button, which
        // leaves doLogin's length check as the stricter test.
        if (areaOption.getId().equalsIgnoreCase("+886")) { // 台湾地区号码
            if (phone.length()>=9)
                btnSend.setEnabled(true);
            else
                btnSend.setEnabled(false);

            if (phone.length()==10 && phone.startsWith("0"))
            {
                editPhone.setTextColor(Color.BLACK);
                btnSend.setEnabled(true);
            }

        } else if (areaOption.getId().equalsIgnoreCase("+60")) {

            // For +60 the same nine-character minimum applies, and 11 characters starting with 0
            // are made black.
            if (phone.length()>=9)
                btnSend.setEnabled(true);
            else
                btnSend.setEnabled(false);

            if (phone.length()==11 && phone.startsWith("0"))
            {
                editPhone.setTextColor(Color.BLACK);
                btnSend.setEnabled(true);
            }

        } else if (areaOption.getId().equalsIgnoreCase("+66")) {

            // For +66 the +886 rule is repeated: nine or more characters enable send, and 10
            // starting with 0 are made black.
            if (phone.length()>=9)
                btnSend.setEnabled(true);
            else
                btnSend.setEnabled(false);

            if (phone.length()==10 && phone.startsWith("0"))
            {
                editPhone.setTextColor(Color.BLACK);
                btnSend.setEnabled(true);
            }

        } else {

            // Any other area enables send only when Helper.isExactlyPhoneNumber and
            // Helper.validNumberFormat both pass; doLogin adds no further format check for these
            // areas.
            if (Helper.isExactlyPhoneNumber(areaOption.getId(), phone) && Helper.validNumberFormat(phone) ) {
                btnSend.setEnabled(true);
            } else {
                btnSend.setEnabled(false);
            }
        }
    }

}
