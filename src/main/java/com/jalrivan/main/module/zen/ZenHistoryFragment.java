/*
 * Shows the user's zen records of one type, grouped by month, with the type chosen by the
 * TAG_ZEN_TYPE argument. onCreate resolves the type and creates the adapter, and onCreateView sets
 * the header text from that type. On each resume it fetches the records for the type's tag,
 * rebuilds them into month title rows each followed by that month's records, and refreshes the
 * adapter.
 */
package com.jalrivan.main.module.zen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.HistoryZenAdapter;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.data.HistoryZen;
import com.jalrivan.main.enumeration.ZenType;
import com.jalrivan.main.model.Zen;
import com.jalrivan.main.util.helper.DateHelper;

import jalrivan.com.core.util.DIException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZenHistoryFragment extends Fragment {
    HistoryZenAdapter adapter;
    ImageButton btnBack;

    ZenType type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new HistoryZenAdapter(getContext());

        if (getArguments() != null) {
            // The int defaults to 0 when the key is absent; without any arguments, type stays
            // null.
            type = ZenType.getType(getArguments().getInt("TAG_ZEN_TYPE", 0));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zen_history, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(
                1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        TextView txvHeader = (TextView) view.findViewById(R.id.txv_header);

        btnBack = (ImageButton) view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // Types other than meditation and practice keep the header text from the layout.
        if (type == ZenType.meditation) {
            txvHeader.setText(getString(R.string.Zen_allMeditationRecords));
        } else {
            if (type == ZenType.practice) {
                txvHeader.setText(getString(R.string.Zen_allPracticeRecords));
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetching on every resume means returning to this screen shows the current records.
        refresh();
    }

    private void refresh () {
        Zen.build().fetchByType(type.toTag(), new OnFetchCallback<Zen>() {
            @Override
            public void onSuccess(List<Zen> items) {
                generateHistoryStructure(items);
            }

            // A failed fetch leaves the current list as it is.
            @Override
            public void onFailure(@Nullable DIException e) {

            }
        });
    }

    // Groups records by year-month: a title row followed by that month's records
    private void generateHistoryStructure(List<Zen> list) {
        // LinkedHashMap keeps months in first-seen order, so groups follow the order in which the
        // fetch returned the records.
        Map<String, List<Zen>> historyZenMap = new LinkedHashMap<>();
        List<HistoryZen> tempList = new ArrayList<>();

        for (Zen zen : list) {
            String title = DateHelper.shared().getYearMonth(zen.getStartTime());
            List<Zen> zenList = historyZenMap.get(title);

            if (zenList == null)
                zenList = new ArrayList<>();

            // contains relies on Zen equality, so a record that appears twice is listed once in
            // its month.
            if (!zenList.contains(zen))
                zenList.add(zen);

            historyZenMap.put(title, zenList);
        }

        // Records fetched as month A, month A, month B produce the rows: title A, record, record,
        // title B, record.
        for (Map.Entry<String, List<Zen>> entry : historyZenMap.entrySet()) {
            HistoryZen hz = new HistoryZen();
            hz.setTitle(entry.getKey());
            tempList.add(hz);

            for (Zen zen1 : entry.getValue()) {
                HistoryZen histZen = new HistoryZen();
                histZen.setZen(zen1);
                histZen.setTitle(entry.getKey());
                tempList.add(histZen);
            }
        }

        adapter.refresh(tempList);
    }
}
