/*
 * Calendar cell holding one icon whose drawable is one of three lotus stage images, picked from a
 * stage id or a progress fraction. Each constructor inflates the layout and finds the icon, so the
 * stage and visibility setters can use it right away.
 */
package com.ralrazo.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ralrazo.model.MarkSetup;
import com.ralrazo.view.cell.protocol.CalendarMarkable;
import com.jalrivan.kamartaj.R;

public class DayWeekCellView
        extends BaseCellView
        implements
        CalendarMarkable {


    private TimeType timeType;


    private ImageView text;
    private MarkSetup markSetup;

    public DayWeekCellView(Context context) {
        super(context);
        init();
    }

    public DayWeekCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DayWeekCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        initView();
    }


    private void initView() {
        inflate(getContext(), R.layout.calendar_day_week_cell_view, this);
        // The icon id is read from a different R class than the layout, and the cast needs that
        // view to be an ImageView.
        text = (ImageView) findViewById(jalrivan.com.core.R.id.icon);
    }


    public void setTimeType(TimeType timeType) {
        this.timeType = timeType;
        setTextColorByTimeType();
    }

    public void setDayType(DayType dayType) {
        this.dayType = dayType;
        setTextBackgroundByDayType();
    }

    public void setDayNumber(int dayNumber) {
    }

    /**
     * INVISIBLE keeps the icon's space, so hiding it does not resize the cell.
     */
    public void setDayImageViewHidden(boolean hidden) {
        if(hidden){
            text.setVisibility(View.INVISIBLE);
        }else{
            text.setVisibility(View.VISIBLE);
        }
    }

    private void setTextColorByTimeType() {
    }


    public void setMark(MarkSetup markSetup, int day) {
        setMarkSetup(markSetup);
    }

    @Override
    public void setMarkToView() {
    }

    @Override
    public void setMarkSetup(MarkSetup markSetup) {
        // Stored first so setMarkToView works on the new setup.
        this.markSetup = markSetup;
        setMarkToView();
    }

    /**
     * Ids other than 1, 2 and 3 leave the drawable as it was.
     */
    public void updateStage(int stageId) {
        if (stageId == 1) {
            text.setImageResource(R.drawable.icon_lotus_stage1);
        } else if (stageId == 2) {
            text.setImageResource(R.drawable.icon_lotus_stage2);
        } else if (stageId == 3) {
            text.setImageResource(R.drawable.icon_lotus_stage3);
        }
    }

    public void updateStage(float progress) {
        // Example: 0.1 gives stage 1, 0.5 gives stage 2, and 0.75 or anything higher gives stage
        // 3; NaN fails both tests and also lands on stage 3.
        if (progress < 0.2f) {
            text.setImageResource(R.drawable.icon_lotus_stage1);
        } else if (progress >= 0.2f && progress < 0.75f) {
            text.setImageResource(R.drawable.icon_lotus_stage2);
        } else {
            text.setImageResource(R.drawable.icon_lotus_stage3);
        }
    }

}
