/*
 * A themed Dialog showing a message, a link button and a close image button. The constructor only
 * stores the text and the listener. onCreate builds the inner AlertView, which inflates the
 * alert_dialog layout, fills in the text and wires up the buttons. A link click notifies the
 * listener's onLinkBtnOnClick and then dismisses; the close button only dismisses.
 */
package com.jalrivan.main.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;

/**
 * Alert Dialog with content text, Link button and Cancel button
 */
public class AlertDialogBuilder extends Dialog {
    /* Context */
    protected Context mContext;

    /* DialogInterface OnDismissListener */
    protected DialogInterface.OnDismissListener osDissmissListener;
    /* Alert View */
    protected AlertView mView;
    /* TextView Text */
    protected String mContent;
    /* Link Button Text */
    protected String mLinkName;
    /* Listener */
    protected AlertDialogListener mListener;

    public AlertDialogBuilder(Context context, int theme, String content, String linkName, AlertDialogListener listener) {
        super(context, theme);
        mContext = context;
        mContent = content;
        mLinkName = linkName;
        mListener = listener;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // The listener is kept in osDissmissListener and still passed on to Dialog, so it fires
        // when the dialog closes.
        osDissmissListener = listener;
        super.setOnDismissListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built here rather than in the constructor, so the view uses whatever mContent, mLinkName
        // and mListener hold when the dialog is first created.
        mView = new AlertView(mContext, mContent, mLinkName, mListener);
        setContentView(mView);
    }

    /**
     * Alert Dialog layout
     */
    private class AlertView extends LinearLayout {
        private Context mCxt;
        /* TextView Text */
        protected String mContent;
        /* Link Button Text */
        protected String mLinkName;
        /* Text view */
        protected TextView mContentTv;
        /* Link Button */
        protected Button mLinkBtn;
        /* Cancel Button */
        protected ImageButton mCancelBtn;
        /* Listener */
        protected AlertDialogListener mListener;

        public AlertView(Context context, String content, String linkName, AlertDialogListener listener) {
            super(context);
            mCxt = context;
            mContent = content;
            mListener = listener;
            mLinkName = linkName;

            initLayout();
        }

        /**
         * Init layout
         */
        private void initLayout() {
            // Inflating with this as root attaches the layout's views as children, so the
            // findViewById calls in init must come after it.
            LayoutInflater.from(getContext()).inflate(R.layout.alert_dialog, this);
            init();
        }

        /**
         * Set view component
         */
        private void init() {
            /* Text view */
            mContentTv = (TextView) findViewById(R.id.content);

            /* Link Button */
            mLinkBtn = (Button) findViewById(R.id.link);

            /* Cancel Button */
            mCancelBtn = (ImageButton) findViewById(R.id.cancel);

            /* Set Alert Dialog Message Text */
            mContentTv.setText(mContent);
            mLinkBtn.setText(mLinkName);

            mLinkBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed; the click still closes the dialog.
                    if (mListener != null) {
                        mListener.onLinkBtnOnClick();
                    }

                    // AlertView has no dismiss method, so this calls the enclosing dialog's
                    // dismiss.
                    dismiss();
                }
            });

            mCancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Implemented by callers to react to the link button; passing null to the constructor makes
     * the link button only close the dialog.
     */
    public interface AlertDialogListener {

        /**
         * Link button on click event
         */
        void onLinkBtnOnClick();

        /**
         * Cancel button on click event
         */
        void onCancelBtnOnClick();
    }
}
