/*
 * Records and shows the result of a finished practice session. onCreate reads the start and end
 * times, rotations and duration from the arguments and saves a Zen record at once, before any view
 * exists. onResume fills in the elapsed time and the bead count. The finish button hands control
 * back to the activity's Back handling.
 */
package com.jalrivan.main.module.zen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.enumeration.ZenType;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.Zen;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.helper.Helper;
import com.jalrivan.main.util.protocol.RefreshingProtocol;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.Date;

public class PracticeEndFragment extends BaseFragment implements RefreshingProtocol {

    private View root;
    private TextView txvTime, txvBodhi;
    private Button btnFinish;
    private Date start, end;
    private int rotations,duration;

    public PracticeEndFragment() {
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Times arrive as epoch milliseconds; a missing key yields a Date at 0 rather than
            // null, so saveZen goes ahead whenever arguments exist.
            start = new Date(getArguments().getLong(PracticeActivity.EXTRA_PRACTICE_START_TIME, 0));
            end = new Date(getArguments().getLong(PracticeActivity.EXTRA_PRACTICE_END_TIME, 0));
            rotations = getArguments().getInt(PracticeActivity.EXTRA_PRACTICE_ROTATIONS, 0);
            duration = getArguments().getInt(PracticeActivity.EXTRA_PRACTICE_DURATION, 0);
        }

        saveZen();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_practice_end, container, false);
        txvTime = (TextView) root.findViewById(R.id.txv_time);
        txvBodhi = (TextView) root.findViewById(R.id.txv_bodhi_value);
        btnFinish = (Button) root.findViewById(R.id.btn_close);

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }

    public void saveZen() {
        // Both dates stay null only when the fragment has no arguments, and then nothing is saved.
        if (start == null || end == null)
            return;

        // The end time in milliseconds is passed as a string for the record's first value.
        Zen.build(
                String.valueOf(end.getTime()),
                ZenType.practice.toTag(),
                0,
                start,
                duration,
                end,
                "",
                rotations,
                "",
                "").create(new OnBasicCallback() {
            @Override
            public void onSuccess() {
                Logger.w("Save success");
            }

            @Override
            public void onFailure(DIException e) {
                e.printStackTrace();
                // The save completes asynchronously, so the fragment may already be detached; the
                // toast is shown only while an activity is attached.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), getString(R.string.Error_2_1), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void refreshUI() {

        CharSequence period = DateHelper.shared().getTimeIntervalBetween(start,end);
        txvTime.setText(period);

        // The bead count is rotations times beads per device: 3 rotations on a device reporting 20
        // beads shows 60. With no current device, the configured default is used.
        int beads = Device.current() != null? Device.current().getBeads() : Config.DEFAULT_BEADS_NUMBER;
        txvBodhi.setText(Helper.getStringUsingSpannableString(rotations * beads ,Helper.getZenTimesUnit()));
    }
}
