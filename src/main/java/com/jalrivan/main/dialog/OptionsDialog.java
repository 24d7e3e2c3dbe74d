/*
 * Shows a list of ZenOption entries in a plain dialog without a title. The adapter is built in the
 * constructor from the given list. onCreate then inflates the layout and attaches the adapter to a
 * one-column vertical RecyclerView, so the list is only displayed once the dialog is created.
 */
package com.jalrivan.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Window;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.SimpleListAdapter;
import com.jalrivan.main.enumeration.OptionsActivityType;
import com.jalrivan.main.model.ZenOption;

import java.util.List;

public class OptionsDialog extends Dialog {

    RecyclerView recyclerView;
    SimpleListAdapter adapter;

    public OptionsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, List<ZenOption> zenOptionList) {
        super(context, cancelable, cancelListener);
        adapter = new SimpleListAdapter(getContext(), zenOptionList, OptionsActivityType.normal);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, since Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_options);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
    }
}
