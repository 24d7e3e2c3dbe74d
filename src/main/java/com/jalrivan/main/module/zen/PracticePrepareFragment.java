/*
 * Inflates fragment_practice_prepare without attaching it to the container and returns it; this
 * fragment keeps no state and adds no listeners or logic.
 */
package com.jalrivan.main.module.zen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrivan.kamartaj.R;

public class PracticePrepareFragment extends Fragment {

    public PracticePrepareFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_practice_prepare, container, false);
        return rootView;
    }
}
