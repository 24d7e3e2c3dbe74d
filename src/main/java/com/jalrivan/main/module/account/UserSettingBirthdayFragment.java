package com.jalrivan.main.module.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.callbacks.OnDateCallback;
import com.jalrivan.main.model.User;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.protocol.RefreshingProtocol;

import java.util.Date;

public class UserSettingBirthdayFragment extends BaseFragment implements RefreshingProtocol {

    Button btnBirthday, btnNext, btnPrev;

    View.OnClickListener onBirthClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The default date is built on every tap but is used only when the user has no
            // birthday.
            Date defaultDate = DateHelper.shared().getDate(Config.BIRTHDAY_DEFAULT_YEAR, Config.BIRTHDAY_DEFAULT_MONTH, Config.BIRTHDAY_DEFAULT_DAY);
            Date aDate;

            if (User.current() != null &&  User.current().getBirthday() != null) {
                aDate = User.current().getBirthday();
            } else {
                aDate = defaultDate;
            }

            askDateOptions(aDate, new OnDateCallback() {
                @Override
                public void completion(Date date) {
                    // The date is stored on the current user right away. It is uploaded only
                    // later, when the avatar page saves.
                    User.current().setBirthday(date);
                    refreshUI(date);
                }
            });
        }
    };

    View.OnClickListener onPrevClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onFragmentInteraction(Config.URI_USER_SETTING_GENDER,  null);
            }
        }
    };
    View.OnClickListener onNextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onFragmentInteraction(Config.URI_USER_SETTING_HEIGHT, null);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_setting_birthday, container, false);

        btnBirthday = view.findViewById(R.id.btn_birthday);

        btnNext = view.findViewById(R.id.btn_next);
        btnPrev = view.findViewById(R.id.btn_previous);
        // Next is always enabled, so a birthday is not required to go on.
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setEnabled(true);

        btnBirthday.setOnClickListener(onBirthClick);
        btnNext.setOnClickListener(onNextClick);
        btnPrev.setOnClickListener(onPrevClick);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }

    private void refreshUI(Date date) {
        // The button text comes from DateHelper's birthday format, not from the raw Date.
        String birthDate = DateHelper.shared().formatDateStringForBirthday(date);
        btnBirthday.setText(birthDate);
    }

    @Override
    public void refreshUI() {
        // With no birthday stored, the button keeps the text from the layout.
        if (User.current().getBirthday() != null) {
            refreshUI(User.current().getBirthday());
        }
    }
}
