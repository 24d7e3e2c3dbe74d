/*
 * Shows a login-success layout. Once the screen has stayed resumed for 2000 ms, it hands its own
 * arguments bundle to the host listener under Config.URI_USER_SETTING.
 */
package com.jalrivan.main.module.account;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.util.Config;

public class LoginSuccessFragment extends BaseFragment {

    public static final String TAG_FRAGMENT = "tag.LoginSuccessFragment";

    Handler handler;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Created here because onCreateView runs before onResume, which posts to this handler.
        handler = new Handler();
        return inflater.inflate(R.layout.fragment_login_success, container, false);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Removing the callback in onPause cancels a pending forward. Coming back restarts the
        // full 2000 ms wait, not the time that was left.
        handler.postDelayed(delayRunnable, 2000);
    }

    @Override
    public void onPause()
    {
        handler.removeCallbacks(delayRunnable);
        super.onPause();
    }

    Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            // If there is no listener, the delay ends with no navigation.
            if (mListener!=null)
            {
                Bundle bundle = getArguments();
                mListener.onFragmentInteraction(Config.URI_USER_SETTING, bundle);
            }
        }
    };
}
