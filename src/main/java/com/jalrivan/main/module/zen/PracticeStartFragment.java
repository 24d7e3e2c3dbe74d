/*
 * Inflates fragment_practice_start without attaching it to the container and returns it; this
 * fragment keeps no state and adds no listeners or data binding.
 */
package com.jalrivan.main.module.zen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.BaseFragment;

public class PracticeStartFragment extends BaseFragment {

    public PracticeStartFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_practice_start, container, false);
        return rootView;
    }
}
