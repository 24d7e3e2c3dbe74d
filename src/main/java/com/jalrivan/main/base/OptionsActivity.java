/*
 * Shows the ZenOption list passed under EXTRA_OPTIONS and returns the tapped option. The option
 * goes back as a Parcelable under RESULT_OPTION, with RESULT_OK, and the screen then finishes.
 * REQUEST_CODE is offered for starting it. The adapter gets the list and the options type, and its
 * interaction handler is where a selection turns into the result.
 */
package com.jalrivan.main.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.SimpleListAdapter;
import com.jalrivan.main.enumeration.OptionsActivityType;
import com.jalrivan.main.model.ZenOption;

import jalrivan.com.core.util.Logger;

import java.util.ArrayList;

public class OptionsActivity extends DIBaseCompatActivity {

    public static final int REQUEST_CODE = 9001;
    public static final String EXTRA_OPTIONS = "EXTRA_OPTIONS";
    public static final String RESULT_OPTION = "RESULT_OPTION";

    protected TextView txvHeader;
    protected RecyclerView recyclerView;
    protected SimpleListAdapter adapter;
    protected Button btnBack;
    protected OptionsActivityType optionsType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView. Both the support and framework action
        // bars are then hidden, whichever exists.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        if (this.getSupportActionBar() != null)
            this.getSupportActionBar().hide();
        if (this.getActionBar() != null)
            this.getActionBar().hide();
        setContentView(R.layout.activity_options);

        // The list is read from the intent and handed to the adapter as is.
        ArrayList<ZenOption> options = getIntent().getParcelableArrayListExtra(EXTRA_OPTIONS);
        txvHeader = (TextView)findViewById(R.id.txv_header);
        // When no type has been set, the type becomes normal and the header shows the
        // none-selected text. Otherwise the header keeps its layout text.
        if (optionsType == null) {
            optionsType = OptionsActivityType.normal;
            txvHeader.setText(getString(R.string.Zen_noneSelect));
        }

        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        // A staggered grid with one span, laid out vertically, behaves as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapter = new SimpleListAdapter(this, options, optionsType);
        adapter.setListener(optionshandler);
        recyclerView.setAdapter(adapter);

        btnBack = (Button)findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Only selection has an effect; the play and pause callbacks do nothing on this screen.
     */
    private SimpleListAdapter.SimpleListAdapterInteraction optionshandler = new SimpleListAdapter.SimpleListAdapterInteraction() {

        @Override
        public void onItemSelect(ZenOption option) {
            Logger.i("OnSelect", option.getName());
            Bundle bundle = new Bundle();
            Intent intent = new Intent();
            // The option goes into a Bundle on the result intent, so the caller reads it with
            // getParcelableExtra(RESULT_OPTION).
            bundle.putParcelable(RESULT_OPTION, option);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }

        public void onPlayClick(ZenOption listItem) { }
        public void onPauseClick(ZenOption listItem) { }

    };
}
