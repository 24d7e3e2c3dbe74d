package com.jalrivan.main.util.helper;

import android.content.res.Resources;
import android.util.TypedValue;

import com.jalrivan.kamartaj.Application;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Random numbers and number formatting.
 */
public class MathHelper {

    /**
     * Lazily created shared instance; the second null check inside the lock stops two threads
     * creating two instances.
     */
    private static MathHelper instance;

    public static MathHelper shared() {
        if (instance == null) {
            synchronized (MathHelper.class) {
                if (instance == null) {
                    instance = new MathHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Random float number.
     *
     * @param bound  The upper bound for the random number.
     * @param offset The offset for the result.
     * @return Random float number.
     */
    public float getRandom(float bound, float offset) {
        // Math.random() is in [0, 1), so the result lies in [offset, bound + offset). With bound 5
        // and offset 1, it is from 1 up to but not including 6.
        return (float) (Math.random() * bound) + offset;
    }

    /**
     * Random int number.
     *
     * @param bound  The upper bound for the random number.
     * @param offset The offset for the result.
     * @return Random int number.
     */
    public int getRandom(int bound, int offset) {
        // The cast truncates, so bound is exclusive. With bound 6 and offset 1, the result is 1 to
        // 6 inclusive.
        return (int) (Math.random() * bound) + offset;
    }

    /**
     * Is integer or not.
     *
     * @param intStr The string value.
     * @return If string is integer.
     */
    public boolean isPureInt(final String intStr) {
        // True only if Integer.parseInt accepts the string. "+5" passes, while "3000000000"
        // (beyond int range), "1.0" and null return false.
        boolean valueTypeStatus = false;
        try {
            Integer.parseInt(intStr);
            valueTypeStatus = true;
        } catch (NumberFormatException exception) {
            valueTypeStatus = false;
        }
        return valueTypeStatus;
    }

    /**
     * Is float or not.
     *
     * @param floatStr The string value.
     * @return If string is float.
     */
    public boolean isPureFloat(final String floatStr) {
        // Accepts whatever Float.parseFloat does, including "1e3", "2f", "NaN", "Infinity" and
        // surrounding whitespace.
        boolean valueTypeStatus = false;
        try {
            Float.parseFloat(floatStr);
            valueTypeStatus = true;
        } catch (NumberFormatException exception) {
            valueTypeStatus = false;
        }
        return valueTypeStatus;
    }

    /**
     * Round a number within given digits.
     *
     * @param digits The remain digits for the fraction.
     * @param number The number need to be rounded.
     * @return Rounded number instance.
     * @throws NumberFormatException Throw if the formatted number can't be parsed back.
     */
    public Number roundWithDigitAndNumber(Integer digits, Number number) throws NumberFormatException {
        Double targetNumber = number.doubleValue();

        String pattern = "#";
        // Values 0 to 7 keep that many fraction digits at most; any other value, including
        // negatives, keeps 8.
        switch (digits) {
            case 0:
                pattern = "#";
                break;
            case 1:
                pattern = "#.#";
                break;
            case 2:
                pattern = "#.##";
                break;
            case 3:
                pattern = "#.###";
                break;
            case 4:
                pattern = "#.####";
                break;
            case 5:
                pattern = "#.#####";
                break;
            case 6:
                pattern = "#.######";
                break;
            case 7:
                pattern = "#.#######";
                break;
            default:
                pattern = "#.########";
                break;
        }
        // DecimalFormat rounds HALF_EVEN by default. 0.125 with 2 digits gives "0.12", and 2.5
        // with 0 digits gives "2".
        DecimalFormat df = new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.US));
        String resultNumberString = df.format(targetNumber);
        // The pattern has no grouping, so the text holds only sign, digits and a '.' decimal
        // separator, which Double.valueOf can parse.
        return Double.valueOf(resultNumberString);
    }

    /**
     * Round a number within given digits and always round up.
     *
     * @param digits The remain digits for the fraction.
     * @param number The number need to be rounded.
     * @return Rounded number instance.
     * @throws NumberFormatException Throw if the formatted number can't be parsed back.
     */
    public Number ceilWithDigitAndNumber(Integer digits, Number number) throws NumberFormatException {
        Double targetNumber = number.doubleValue();

        String pattern = "#";
        switch (digits) {
            case 0:
                pattern = "#";
                break;
            case 1:
                pattern = "#.#";
                break;
            case 2:
                pattern = "#.##";
                break;
            case 3:
                pattern = "#.###";
                break;
            case 4:
                pattern = "#.####";
                break;
            case 5:
                pattern = "#.#####";
                break;
            case 6:
                pattern = "#.######";
                break;
            case 7:
                pattern = "#.#######";
                break;
            default:
                pattern = "#.########";
                break;
        }
        DecimalFormat df = new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.US));
        // CEILING rounds toward positive infinity. With 2 digits, 1.201 gives 1.21 and -1.209
        // gives -1.2.
        df.setRoundingMode(RoundingMode.CEILING);
        String resultNumberString = df.format(targetNumber);
        return Double.valueOf(resultNumberString);
    }

    /**
     * Convert number to displayable string
     * @param number original number
     * @return displayable string
     */
    public String displayNumber(Number number) {
        // Groups by thousands and keeps at most one fraction digit, with at least "0" before the
        // point. 1234567.89 gives "1,234,567.9" with comma grouping, and 0.04 gives "0".
        DecimalFormat decimalFormat = new DecimalFormat("###,###,##0.#");
        return decimalFormat.format(number.doubleValue());
    }

    /**
     * Convert number to displayable string
     * @param number original number
     * @return displayable string
     */
    public String displayFormatedNumber(Number number) {
        // Every input ends in displayNumber's output, e.g. 25000 gives "25,000".
        int digit = 10000;

        if(number.intValue() < 10000) {
            return displayNumber(number);
        } else if (number.intValue() >= 10000) {
            int leftSide = number.intValue()/digit;
            int rightSide = number.intValue()%digit;
        }

        return displayNumber(number);
    }

    /**
     * Convert number to percentage
     * @param number original number
     * @return percentage string
     */
    public String displayPercentage(Number number) {
        // The default NumberFormat keeps up to 3 fraction digits and locale grouping. 0.5 gives
        // "50%", and 0.25 gives "25%".
        return NumberFormat.getInstance().format(number.doubleValue()*100)+"%";
    }

    /**
     * Converts dp to whole pixels, rounding by adding 0.5 before truncation. At density 2.0, 10.3
     * dp is 20.6 px, which becomes 21.
     */
    public int convertToDip(float dp) {
        Resources r = Application.shared().getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return (int) (px + 0.5f);
    }
}
