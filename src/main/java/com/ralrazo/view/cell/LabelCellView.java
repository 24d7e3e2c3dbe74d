/*
 * Calendar cell showing a day label with two markers layered with the text, one for the selected
 * day and one for today. The cell keeps its own date so that clearing a selection can tell whether
 * to restore today styling. markToday, markSelect, markUnToday and markUnSelect each set the text
 * colour and leave at most one marker visible; after markUnToday or markUnSelect neither marker is
 * shown.
 */
package com.ralrazo.view.cell;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.helper.MathHelper;

import org.joda.time.DateTime;

public class LabelCellView
        extends
        BaseCellView {

    private View markView;
    private View todayView;

    private TextView text;
    private DateTime cellDate;


    public LabelCellView(Context context) {
        super(context);
        init();
    }

    public LabelCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LabelCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initView();
    }


    private void initView() {
        inflate(getContext(), R.layout.calendar_label_cell_view, this);
        text = (TextView) findViewById(jalrivan.com.core.R.id.text);
        markView = (View) findViewById(R.id.mark_selected_view);
        todayView = (View) findViewById(R.id.mark_today_view);
    }

    public DateTime getCellDate() {
        return cellDate;
    }

    /**
     * Needs to be set before markUnSelect, which compares this date with today.
     */
    public void setCellDate(DateTime cellDate) {
        this.cellDate = cellDate;
    }

    public void setText(String value) {
        text.setText(value);
    }

    public void setDayType(DayType dayType) {
        this.dayType = dayType;
        setTextBackgroundByDayType();
    }

    public void setMarkLayout(int width, int height) {
        // Both markers get a fixed 24-unit square converted by convertToDip; the casts require
        // each marker's layout params to be FrameLayout params, otherwise a ClassCastException is
        // thrown.
        FrameLayout.LayoutParams markLayoutParams = (FrameLayout.LayoutParams) markView.getLayoutParams();
        markLayoutParams.width = MathHelper.shared().convertToDip(24.0f);
        markLayoutParams.height = MathHelper.shared().convertToDip(24.0f);
        markView.setLayoutParams(markLayoutParams);

        FrameLayout.LayoutParams todayViewLayoutParams = (FrameLayout.LayoutParams) todayView.getLayoutParams();
        todayViewLayoutParams.width = MathHelper.shared().convertToDip(24.0f);
        todayViewLayoutParams.height = MathHelper.shared().convertToDip(24.0f);
        todayView.setLayoutParams(todayViewLayoutParams);
    }

    public void markToday() {
        // Context.getColor exists only from API 23 (M); older releases fall back to the
        // Resources.getColor form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            text.setTextColor(getContext().getColor(R.color.calendar_selected_text_color));
        } else {
            text.setTextColor(getContext().getResources().getColor(R.color.calendar_selected_text_color));
        }

        // Today and selected markers are exclusive: showing one hides the other.
        todayView.setVisibility(VISIBLE);
        markView.setVisibility(GONE);
    }

    public void markSelect() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            text.setTextColor(getContext().getColor(R.color.calendar_selected_text_color));
        } else {
            text.setTextColor(getContext().getResources().getColor(R.color.calendar_selected_text_color));
        }

        markView.setVisibility(VISIBLE);
        todayView.setVisibility(GONE);
    }

    public void markUnToday() {
        // Returns the text to the accent colour and hides both markers, so today loses its
        // highlight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            text.setTextColor(getContext().getColor(R.color.colorAccent));
        } else {
            text.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
        }
        todayView.setVisibility(GONE);
        markView.setVisibility(GONE);
    }

    public void markUnSelect() {
        // cellDate must already be set, otherwise toDate is called on null. Today reverts through
        // markUnToday to the accent colour; any other day gets the unselected colour.
        if (DateHelper.shared().isToday(cellDate.toDate())) {
            markUnToday();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                text.setTextColor(getContext().getColor(R.color.calendar_unselected_text_color));
            } else {
                text.setTextColor(getContext().getResources().getColor(R.color.calendar_unselected_text_color));
            }
        }
        // Repeated after markUnToday so both branches end with no marker shown.
        markView.setVisibility(GONE);
        todayView.setVisibility(GONE);
    }
}
