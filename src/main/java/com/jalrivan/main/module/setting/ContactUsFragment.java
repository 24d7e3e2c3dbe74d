package com.jalrivan.main.module.setting;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.ContactUsAdapter;
import com.jalrivan.main.base.BaseFragment;

import jalrivan.com.core.util.Logger;

/**
 * "Contact us" from the settings: the support e-mail and phone (ContactUsAdapter). Tapping the
 * e-mail opens a mail app addressed to support; tapping the phone asks, then opens the dialer with
 * the number.
 */
public class ContactUsFragment extends BaseFragment implements ContactUsAdapter.Listener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Overlays are added on top of the tabs, so the page needs its own opaque background and
        // must not let touches fall through.
        root.setBackgroundColor(0xFFFFFFFF);
        root.setClickable(true);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button back = new Button(context);
        back.setText(R.string.Common_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        header.addView(back);
        TextView title = new TextView(context);
        title.setText(R.string.Settings_contactUs);
        title.setTextSize(18);
        header.addView(title);
        root.addView(header);

        ContactUsAdapter adapter = ContactUsAdapter.build(context);
        adapter.setListener(this);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /** Opens a mail app with support as the recipient. */
    @Override
    public void sendEmail(String email) {
        sendEmail(getContext(), getString(R.string.Settings_contactUs), "", new String[]{email});
    }

    /** Asks before dialling; the dialer (not a direct call) needs no call permission. */
    @Override
    public void callPhone(String displayNumber, final String dialNumber) {
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.Common_sCall) + " " + displayNumber)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(getString(R.string.Common_call), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dialNumber)));
                        } catch (ActivityNotFoundException e) {
                            Logger.w("ContactUsFragment: no dialer for " + dialNumber);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.Common_cancel), null)
                .create()
                .show();
    }
}
