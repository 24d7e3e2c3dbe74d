/*
 * Asks the user to confirm unpairing. On confirm it hands the request to the host through
 * mListener with URI_SETTING_UNPAIR, then leaves the screen. The root view consumes touches that
 * its buttons do not handle, so they do not reach views behind it. The unpair button requests
 * clearing device data but not database data.
 */
package com.jalrivan.main.module.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.util.Config;

import jalrivan.com.core.util.Logger;

public class ConfirmUnpairFragment extends BaseFragment {

    /**
     * Argument keys the host reads to decide which data to clear. doUnpair sets the database and
     * device keys.
     */
    public static final String EXTRA_CONFIRM_UNPAIR_CLEARDATA_DB = "EXTRA_CONFIRM_UNPAIR_CLEARDATA_DB";
    public static final String EXTRA_CONFIRM_UNPAIR_CLEARDATA_BODHI = "EXTRA_CONFIRM_UNPAIR_CLEARDATA_BODHI";
    public static final String EXTRA_CONFIRM_UNPAIR_CLEARDATA_DB_ZEN = "EXTRA_CONFIRM_UNPAIR_CLEARDATA_DB_ZEN";

    Button btnUnpair;
    Button btnBack;

    public ConfirmUnpairFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_confirm_unpair, container, false);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;//intercepted
            }
        });

        btnUnpair = (Button) view.findViewById(R.id.btn_unpair);
        btnUnpair.setOnClickListener(onUnPairClick);

        btnBack = (Button) view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return view;
    }

    View.OnClickListener onUnPairClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.d("onUnPairClick....");

            // false for the database flag, true for the device flag.
            doUnpair(false, true);

        }
    };

    private void doUnpair(boolean clearDataDb, boolean clearDataBodhi)
    {
        // With no listener the request is dropped, but the screen still closes.
        if (mListener != null)
        {
            Bundle arguments = new Bundle();
            arguments.putBoolean(EXTRA_CONFIRM_UNPAIR_CLEARDATA_DB, clearDataDb);
            arguments.putBoolean(EXTRA_CONFIRM_UNPAIR_CLEARDATA_BODHI, clearDataBodhi);

            mListener.onFragmentInteraction(Config.URI_SETTING_UNPAIR, arguments);
        }

        // The null check skips navigation when the fragment is no longer attached to an activity.
        if (getActivity() != null)
            getActivity().onBackPressed();
    }
}
