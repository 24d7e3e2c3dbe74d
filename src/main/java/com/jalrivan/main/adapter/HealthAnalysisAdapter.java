/*
 * Shows analysis results as rows of a title and a value, one row per AnalysisResult in the order
 * given. refresh replaces the whole list and redraws. Each bind reads the result at its position
 * and fills the row's two text views through SimpleItemHolder.
 */
package com.jalrivan.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.model.AnalysisResult;

import java.util.ArrayList;
import java.util.List;

public class HealthAnalysisAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter: refresh copies the entries into this list rather than keeping the
     * caller's list, so later changes to that list are not seen until the next refresh.
     */
    List<AnalysisResult> results = new ArrayList<>();
    Context context;


    public HealthAnalysisAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SimpleItemHolder.getHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_simple_item, null));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SimpleItemHolder item = (SimpleItemHolder) holder;
        AnalysisResult result = results.get(position);
        item.txvTitle.setText(result.getTitle());
        item.txvValue.setText(result.getValue());
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public void refresh(List<AnalysisResult> data) {
        results.clear();
        results.addAll(data);
        notifyDataSetChanged();
    }


    /**
     * Row holder that looks up both text views once when it is created, so binding only has to set
     * text.
     */
    private static class SimpleItemHolder extends BaseItemHolder {

        TextView txvValue;

        public static SimpleItemHolder getHolder(View view) {
            return new SimpleItemHolder(view);
        }

        public SimpleItemHolder(View itemView) {
            super(itemView);
            this.txvTitle = (TextView) itemView.findViewById(R.id.txv_title);
            this.txvValue = (TextView) itemView.findViewById(R.id.txv_value);
        }
    }

    /**
     * Base holder for the title view, which the subclass constructor looks up and assigns.
     */
    abstract static class BaseItemHolder extends RecyclerView.ViewHolder {
        TextView txvTitle;

        public BaseItemHolder(View itemView) {
            super(itemView);
        }
    }

}
