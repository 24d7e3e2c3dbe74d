/*
 * Lets the user pick a weight from the weight option list and step to the neighbouring setting
 * screens. Tapping the weight button finds where the current weight sits in that list and passes
 * both to askOptions. A chosen option's id is parsed as an integer and stored on the current user,
 * and the button label is then redrawn by refreshUI, which also runs on each resume. Previous and
 * Next hand the height and avatar setting URIs to mListener, and only when a listener is set.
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

public class UserSettingWeightFragment extends BaseFragment implements RefreshingProtocol {
    Button btnWeight;
    EditText editHiddenWeight;
    Button btnNext;
    Button btnPrev;

    /**
     * Handles taps on the weight button, even though it is named after height.
     */
    View.OnClickListener onHeightClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ZenOption currentHeight = User.current().getWeightAsZenOption();
            List<ZenOption> options = ZenOption.getWeightOptions();
            int selectedIndex = ZenOption.getIndexWith(currentHeight, options);

            askOptions(options, v, selectedIndex, new OnOptionListener() {
                @Override
                public void onSelect(ZenOption option) {
                    try {
                        // A non-numeric option id is only logged and leaves the stored weight as
                        // it was, but the label is still redrawn below.
                        int weight = Integer.valueOf(option.getId());
                        User.current().setWeight(weight);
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
                mListener.onFragmentInteraction(Config.URI_USER_SETTING_HEIGHT, null);
            }
        }
    };

    View.OnClickListener onNextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onFragmentInteraction(Config.URI_USER_SETTING_AVATAR, null);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_user_setting_weight, container, false);

        btnWeight = (Button) view.findViewById(R.id.btn_weight);
        editHiddenWeight = (EditText) view.findViewById(R.id.edit_hidden_height);
        btnNext = (Button) view.findViewById(R.id.btn_next);
        btnPrev = (Button) view.findViewById(R.id.btn_previous);

        // Next is forced visible and enabled here, so this screen never blocks moving on, even
        // before a weight is chosen.
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setEnabled(true);

        btnWeight.setOnClickListener(onHeightClick);
        btnPrev.setOnClickListener(onPrevClick);
        btnNext.setOnClickListener(onNextClick);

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
            // If getWeight returns a fractional value, the cast drops the fraction, so 62.7 would
            // be shown as 62.
            int weight = (int) User.current().getWeight();
            btnWeight.setText(weight + getContext().getString(R.string.Common_unitWeight));
        } catch (NullPointerException e) {
            btnWeight.setText("");
        }
    }
}
