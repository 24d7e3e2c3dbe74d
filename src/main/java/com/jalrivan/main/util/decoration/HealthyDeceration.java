package com.jalrivan.main.util.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the cards of the health grid evenly: every card gets half the spacing on each side, so
 * two neighbours are a full spacing apart.
 */
public class HealthyDeceration extends RecyclerView.ItemDecoration {
    private final int spacingDp;

    /** @param spacingDp gap between neighbouring cards, in dp */
    public HealthyDeceration(int spacingDp) {
        this.spacingDp = spacingDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = Math.round(spacingDp * view.getResources().getDisplayMetrics().density / 2f);
        outRect.set(half, half, half, half);
    }
}
