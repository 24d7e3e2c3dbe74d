/*
 * Builds the CalendarDate list for one month grid. It asks CalendarUtils for every date the grid
 * shows, copies each date into a Solar, and converts that Solar to a Lunar. Each entry is then
 * flagged by whether its month equals the requested month.
 */
package chinese.controller;

import chinese.data.CalendarDate;
import chinese.data.Lunar;
import chinese.data.Solar;
import chinese.utils.CalendarUtils;
import chinese.utils.LunarSolarConverter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class CalendarDateController {

    public static List<CalendarDate> getCalendarDate(int year, int month) {
        List<CalendarDate> list = new ArrayList<>();

        List<CalendarUtils.CalendarSimpleDate> monthCalendar = null;
        try {
            monthCalendar = CalendarUtils.getEverydayOfMonth(year, month);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int size = monthCalendar.size();
        for (int i=0; i<size; i++) {

            Solar solar = new Solar();
            solar.solarYear = monthCalendar.get(i).getYear();
            solar.solarMonth = monthCalendar.get(i).getMonth();
            solar.solarDay = monthCalendar.get(i).getDay();

            Lunar lunar = LunarSolarConverter.SolarToLunar(solar);

            // Only the month number is compared, so padding days from the months before and after
            // are flagged false. The second flag is always false here.
            list.add(new CalendarDate(month == monthCalendar.get(i).getMonth(), false, solar, lunar));
        }
        return list;
    }
}
