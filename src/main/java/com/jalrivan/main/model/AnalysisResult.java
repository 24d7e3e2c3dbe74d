/*
 * Holds a titled statistic and formats its numeric value for display, picking by type between
 * seconds shown as hours and minutes, a metre or kilometre distance, and a plain number followed
 * by a unit string.
 */
package com.jalrivan.main.model;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.util.helper.Helper;
import com.jalrivan.main.util.helper.MathHelper;

import java.util.Locale;

public class AnalysisResult {

    String title;
    Number value;

    /**
     * Only the int constructor sets this; the unit constructor leaves it 0, so that result always
     * goes through formatNormal.
     */
    int type = 0;  // for special format type 1: minutes 2: distance(m)
    String unit;

    public AnalysisResult(String title, Number value, int type) {
        this.title = title;
        this.value = value;
        this.type = type;
    }

    public AnalysisResult(String title, Number value, String unit) {
        this.title = title;
        this.value = value;
        this.unit = unit;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        if (this.type == 1) {
            return formatMinutes();
        } else if (this.type == 2) {
            return formatDistance();
        } else {
            return formatNormal();
        }
    }

    public void setValue(Number value) {
        this.value = value;
    }

    private String formatMinutes() {
        // The value is treated as seconds and truncated by intValue; 3725 gives 62 total minutes
        // and 5 seconds, then 1 hour and 2 minutes.
        int totalMinutes = value.intValue() / 60;  //Sec to min
        int seconds = value.intValue() % 60;

        int hours = totalMinutes / 60;  //min to hour
        int minutes = totalMinutes % 60;

        return Helper.formatTimeWithoutSeconds(hours, minutes, seconds).toString();
    }

    private String formatDistance() {

        // Values up to and including 1000 stay in metres; 1500 becomes 1.5 and is shown with the
        // kilometre unit string.
        if (this.value.floatValue() <= 1000) {
            return String.format(Locale.getDefault(), "%s%s",
                    MathHelper.shared().displayNumber(this.value),
                    Application.shared().getString(R.string.Common_unitMeter) );
        } else {

            Float showValue = this.value.floatValue() / 1000;
            return String.format(Locale.getDefault(), "%s%s",
                    MathHelper.shared().displayNumber(showValue),
                    Application.shared().getString(R.string.Common_unitKiloMeter) );
        }

    }

    private String formatNormal() {
        String showValue = MathHelper.shared().displayNumber(this.value);

        return String.format(Locale.getDefault(), "%s%s", showValue, unit );
    }
}
