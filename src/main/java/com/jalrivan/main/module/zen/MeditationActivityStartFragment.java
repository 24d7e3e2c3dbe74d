/*
 * Inflates the fragment_meditation_start layout and nothing more, with no arguments, state or
 * listeners of its own, so everything shown comes from that layout.
 */
package com.jalrivan.main.module.zen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.BaseFragment;

public class MeditationActivityStartFragment extends BaseFragment {

    public MeditationActivityStartFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meditation_start, container, false);
    }

}
