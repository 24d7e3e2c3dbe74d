/*
 * Shows the static calendar page; the fragment only inflates its layout into the container and
 * wires no listeners, so it holds no state of its own.
 */
package com.jalrivan.main.module.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrivan.kamartaj.R;

/**
 * Main Calendar page
 *
 */

public class CalendarFragment extends Fragment {

    public CalendarFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.calendar_fragment_calendar, container, false);
    }

}
