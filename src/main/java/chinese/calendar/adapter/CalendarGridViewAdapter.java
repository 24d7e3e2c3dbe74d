/*
 * Supplies one grid view cell per CalendarDate for a month grid. getView inflates a cell, or
 * reuses one through the ViewHolder stored in its tag, and then fills in the day number, a lunar
 * or festival label, the colours, the selector background, the lotus stage icon and up to two
 * event dots. The display state picks which ViewHolder colour method runs and whether the stage
 * icon is shown. selectedDate is passed into those colour methods to mark the selected day. The
 * refresh overloads swap in a new list, and optionally a new state, and then redraw.
 */
package chinese.calendar.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import chinese.data.CalendarDate;
import chinese.data.Lunar;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.manager.EventsManager;
import com.jalrivan.main.util.helper.DateHelper;

import jalrivan.com.core.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarGridViewAdapter extends BaseAdapter {

    /**
     * Only the full state shows the lotus stage icon. Simple uses setSimpleTextViewColor; every
     * other state uses setFullTextViewColor.
     */
    private CalendarViewPagerAdapter.CalendarViewState displayState = CalendarViewPagerAdapter.CalendarViewState.full;

    /**
     * The constructor and refresh store the caller's list reference, and getListData hands that
     * same reference back.
     */
    private List<CalendarDate> mListData = new ArrayList<>();
    /**
     * A null value is allowed: both colour methods test for null, and then no cell gets the
     * selected colour.
     */
    private Date selectedDate = new Date();

    public CalendarGridViewAdapter(List<CalendarDate> mList, CalendarViewPagerAdapter.CalendarViewState displayState) {
        this.mListData = mList;
        this.displayState = displayState;
    }

    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    public List<CalendarDate> getListData() {
        return mListData;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index, not the CalendarDate; callers read the data through
        // getListData().get(position).
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarDate data = mListData.get(position);

        // A recycled convertView keeps whatever state its last binding left, so every visibility,
        // colour and enabled flag below is set on every path.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.calendar_item_calendar, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The black colour set next is only a first value; the month check below and then the
        // ViewHolder colour method set the day colour again.
        viewHolder.tv_day.setText(data.getSolar().solarDay + "");
        int color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            color = Application.shared().getColor(R.color.black);
        else
            color = Application.shared().getResources().getColor(R.color.black);
        viewHolder.tv_day.setTextColor(color);

        // Label priority is solar term, then solar festival name, then the lunar day string, so a
        // day that has both a term and a festival shows the term.
        String lunarContent = null;
        if (!TextUtils.isEmpty(data.getSolar().solar24Term))
            lunarContent = data.getSolar().solar24Term;
        else if (!TextUtils.isEmpty(data.getSolar().solarFestivalName))
            lunarContent = data.getSolar().solarFestivalName;
        else
            lunarContent = Lunar.getChinaDayString(data.getLunar().lunarDay);
        viewHolder.tv_lunar_day.setText(lunarContent);

        // 设置当前月的日期和非当前月的日期的颜色区分
        if (data.isInThisMonth()) {
            viewHolder.tv_day.setTextColor(Color.parseColor("#000000"));
            // Restores the lunar colours captured when the cell was inflated, because a recycled
            // cell may still carry the grey set for another month.
            viewHolder.tv_lunar_day.setTextColor(viewHolder.lunarDefaultColors);
        } else {
            viewHolder.tv_day.setTextColor(Color.parseColor("#D7D7D7"));
            viewHolder.tv_lunar_day.setTextColor(Color.parseColor("#D7D7D7"));
        }
        // 实现日期点击效果
        if (data.getSolar().isToday()) {
            viewHolder.container_selector.setBackgroundResource(R.drawable.selector_active_today_calendar_grid_item);
        }
        else {
            viewHolder.container_selector.setBackgroundResource(R.drawable.selector_active_normal_calendar_grid_item);
        }


        // Future days are disabled, so the grid does not treat them as clickable cells.
        if (data.getSolar().isFuture()) {
            viewHolder.iconImgv.setVisibility(View.INVISIBLE);
            convertView.setEnabled(false);
        }

        else {
            viewHolder.iconImgv.setVisibility(View.VISIBLE);
            convertView.setEnabled(true);
        }

        // Runs after the month-based colours above, so the day colour it sets is the final one.
        if (displayState.equals(CalendarViewPagerAdapter.CalendarViewState.simple))
            viewHolder.setSimpleTextViewColor(data, selectedDate);
        else
            viewHolder.setFullTextViewColor(data, selectedDate);

        if (displayState.equals(CalendarViewPagerAdapter.CalendarViewState.full)) {
            viewHolder.iconImgv.setVisibility(View.VISIBLE);
            // Stages 1 to 3 each pick a lotus drawable; any other value leaves the ImageView's
            // current drawable as it is.
            int stage = data.getSolar().getStage();
            if (stage == 1) {
                viewHolder.iconImgv.setImageResource(R.drawable.icon_lotus_stage1);
            }
            else if (stage == 2) {
                viewHolder.iconImgv.setImageResource(R.drawable.icon_lotus_stage2);
            }
            else if (stage == 3) {
                viewHolder.iconImgv.setImageResource(R.drawable.icon_lotus_stage3);
            }
            Logger.d("icon_lotus_stage1 CalenderGridViewAdapter");
        }
        else {
            viewHolder.iconImgv.setVisibility(View.GONE);
        }

        Date d = data.getSolar().getDate();
        // The number of dots comes from the event count: 0 or less hides both, 1 shows dot1, and 2
        // or more shows both. For example, 3 events show two dots.
        int eventCount = EventsManager.shared().eventCount(d);
        if (eventCount == 1) {
            viewHolder.dot1.setVisibility(View.VISIBLE);
            viewHolder.dot2.setVisibility(View.GONE);
        }
        else if (eventCount > 1) {
            viewHolder.dot1.setVisibility(View.VISIBLE);
            viewHolder.dot2.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.dot1.setVisibility(View.GONE);
            viewHolder.dot2.setVisibility(View.GONE);
        }

        return convertView;
    }

    //刷新
    public void refresh(List<CalendarDate> mList) {
        // Replaces the list reference rather than copying into it, then asks the grid to rebind
        // every visible cell.
        mListData = mList;
        notifyDataSetChanged();
    }

    public void refresh(CalendarViewPagerAdapter.CalendarViewState displayState, List<CalendarDate> list) {
        // The state is stored before refresh, so the redraw that refresh triggers already uses the
        // new state.
        this.displayState = displayState;
        refresh(list);
    }

    /**
     * Caches the child views of one inflated cell so that rebinding skips findViewById.
     */
    public static class ViewHolder {

        private TextView tv_day;
        private TextView tv_lunar_day;
        private ColorStateList lunarDefaultColors;
        private ViewGroup container_selector;
        private ImageView iconImgv;

        private View dot1;
        private View dot2;

        public ViewHolder(View view) {
            tv_day = (TextView) view.findViewById(R.id.tv_day);
            tv_lunar_day = (TextView) view.findViewById(R.id.tv_lunar_day);
            // Read straight after inflation, before getView changes any colour, so this holds the
            // layout's own lunar text colours.
            lunarDefaultColors = tv_lunar_day.getTextColors();
            container_selector = (ViewGroup) view.findViewById(R.id.container_selector_background);
            iconImgv = (ImageView) view.findViewById(R.id.icon_imgv);
            dot1 = (View) view.findViewById(R.id.dot1);
            dot2 = (View) view.findViewById(R.id.dot2);
        }

        /**
         * A day matching selectedDate turns white whether or not it is in the shown month.
         * Otherwise the day is black inside the month and color_d8d8d8 outside it.
         */
        public void setSimpleTextViewColor(CalendarDate data, Date selectedDate) {
            if (selectedDate != null && DateHelper.shared().isSameDay(data.getSolar().getDate(), selectedDate)) {
                int color;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    color = Application.shared().getColor(R.color.white);
                else
                    color = Application.shared().getResources().getColor(R.color.white);
                tv_day.setTextColor(color);
            }
            else {
                // set normal color
                int color;
                // Context.getColor exists only from API 23 (M); older versions fall back to the
                // deprecated Resources.getColor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (data.isInThisMonth())
                        color = Application.shared().getColor(R.color.black);
                    else
                        color = Application.shared().getColor(R.color.color_d8d8d8);
                }
                else {
                    if (data.isInThisMonth())
                        color = Application.shared().getResources().getColor(R.color.black);
                    else
                        color = Application.shared().getResources().getColor(R.color.color_d8d8d8);
                }
                tv_day.setTextColor(color);
            }
        }

        /**
         * The future check comes first, so a selected future day keeps the normal month colour
         * instead of white. Only past or present days can show the white selected colour.
         */
        public void setFullTextViewColor(CalendarDate data, Date selectedDate) {
            if (data.getSolar().isFuture()) {
                int color;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (data.isInThisMonth()) {
                        color = Application.shared().getColor(R.color.black);
                    } else {
                        color = Application.shared().getColor(R.color.color_d8d8d8);
                    }
                }
                else {
                    if (data.isInThisMonth()) {
                        color = Application.shared().getResources().getColor(R.color.black);
                    } else {
                        color = Application.shared().getResources().getColor(R.color.color_d8d8d8);
                    }
                }
                tv_day.setTextColor(color);
            }
            else if (selectedDate != null && DateHelper.shared().isSameDay(data.getSolar().getDate(), selectedDate)) {
                int color;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    color = Application.shared().getColor(R.color.white);
                else
                    color = Application.shared().getResources().getColor(R.color.white);
                tv_day.setTextColor(color);
            }
            else {
                // set normal color
                int color;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (data.isInThisMonth())
                        color = Application.shared().getColor(R.color.black);
                    else
                        color = Application.shared().getColor(R.color.color_d8d8d8);
                }
                else {
                    if (data.isInThisMonth())
                        color = Application.shared().getResources().getColor(R.color.black);
                    else
                        color = Application.shared().getResources().getColor(R.color.color_d8d8d8);
                }
                tv_day.setTextColor(color);
            }
        }
    }
}
