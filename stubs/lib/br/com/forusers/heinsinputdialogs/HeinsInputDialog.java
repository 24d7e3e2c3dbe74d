/*
 * Stand-in for br.com.forusers.heinsinputdialogs.HeinsInputDialog (not served): an alert dialog
 * with a number field whose positive button hands the typed number to a listener.
 */
package br.com.forusers.heinsinputdialogs;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import br.com.forusers.heinsinputdialogs.interfaces.OnInputLongListener;

/**
 * A dialog asking for a whole number. The dialog stays open while the listener returns false.
 */
public class HeinsInputDialog {

    private final Context context;
    private OnInputLongListener positiveListener;
    private String title;
    private String hint;

    /** The context must be an Activity (with an AppCompat theme): the dialog shows in it. */
    public HeinsInputDialog(Context context) {
        this.context = context;
    }

    /** Sets what the positive button does with the typed number. */
    public void setPositiveButton(OnInputLongListener listener) {
        this.positiveListener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Sets the hint shown in the empty number field. */
    public void setHint(String hint) {
        this.hint = hint;
    }

    /** Shows the dialog. */
    public void show() {
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint(hint);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        // The click is handled here, not by the builder, so the listener can keep the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long value;
                try {
                    value = Long.parseLong(input.getText().toString().trim());
                } catch (NumberFormatException e) {
                    value = 0L;
                }
                if (positiveListener == null || positiveListener.onInputLong(dialog, value)) {
                    dialog.dismiss();
                }
            }
        });
    }
}
