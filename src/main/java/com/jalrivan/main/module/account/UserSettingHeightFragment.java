/*
 * Lets the user pick a height from the height option list and step to the neighbouring setting
 * screens. Tapping the height button finds where the current height sits in that list and passes
 * both to askOptions. A chosen option's id is parsed as an integer and stored on the current user,
 * and the button label is then redrawn by refreshUI, which also runs on each resume. Previous and
 * Next hand the birthday and weight setting URIs to mListener, and only when a listener is set.
 */
package com.jalrivan.main.module.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.ZenOption;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.listener.OnOptionListener;
import com.jalrivan.main.util.protocol.RefreshingProtocol;

import java.util.List;

public class UserSettingHeightFragment extends BaseFragment implements RefreshingProtocol {
    Button btnHeight;
    EditText editHiddenHeight;
    Button btnNext;
    Button btnPrev;

    View.OnClickListener onHeightClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ZenOption currentHeight = User.current().getHeightAsZenOption();
            List<ZenOption> options = ZenOption.getHeightOptions();
            // Index of the user's current height within the option list, so the picker can open on
            // the value already stored.
            int selectedIndex = ZenOption.getIndexWith(currentHeight, options);

            askOptions(options, v, selectedIndex, new OnOptionListener() {
                @Override
                public void onSelect(ZenOption option) {
                    try {
                        // A non-numeric option id is only logged and leaves the stored height as
                        // it was, but the label is still redrawn below.
                        int height = Integer.valueOf(option.getId());
                        User.current().setHeight(height);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    refreshUI();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    };

    View.OnClickListener onPrevClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onFragmentInteraction(Config.URI_USER_SETTING_BIRTHDAY, null);
            }
        }
    };

    View.OnClickListener onNextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onFragmentInteraction(Config.URI_USER_SETTING_WEIGHT, null);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_user_setting_height, container, false);

        btnHeight = (Button) view.findViewById(R.id.btn_height);
        editHiddenHeight = (EditText) view.findViewById(R.id.edit_hidden_height);
        btnNext = (Button) view.findViewById(R.id.btn_next);
        btnPrev = (Button) view.findViewById(R.id.btn_previous);


        // Next is forced visible and enabled here, so this screen never blocks moving on, even
        // before a height is chosen.
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setEnabled(true);

        btnHeight.setOnClickListener(onHeightClick);
        btnNext.setOnClickListener(onNextClick);
        btnPrev.setOnClickListener(onPrevClick);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshUI();
    }

    @Override
    public void refreshUI() {
        try {
            // If getHeight returns a fractional value, the cast drops the fraction, so 175.8 would
            // be shown as 175.
            int height = (int) User.current().getHeight();
            btnHeight.setText(height + getContext().getString(R.string.Common_unitHeight));
        } catch (NullPointerException e) {
            btnHeight.setText("");
        }
    }
}
