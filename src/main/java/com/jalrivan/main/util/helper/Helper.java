/*
 * Static helpers for an Android app: they build broadcast Intents for Bluetooth pairing events,
 * style number-and-unit text with relative-size spans, format durations, distances and goals,
 * check phone numbers, emails, heights and weights, and do a few view and file chores. The
 * formatters build on each other: the time and distance formatters call the
 * getStringUsingSpannableString overloads, and formatTime sends its assembled text through the
 * regex-based overload that enlarges digits and shrinks unit words. Most methods read strings,
 * colors and files through Application.shared(), so that singleton must be ready before they are
 * called. No state is kept between calls.
 */
package com.jalrivan.main.util.helper;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.util.Pair;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.view.CarlendarSuitableChart;
import com.squareup.picasso.Picasso;

import jalrivan.com.core.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class Helper {

    /**
     * The device goes in as a Parcelable and the signal strength as a float, in one Bundle under
     * keys the caller chooses. Receivers must read the extras back with the same two keys.
     */
    static public Intent getDeviceFoundIntent(BluetoothDevice foundDevice, String key_bluetooth_device, float rssi, String key_bluetooth_rssi) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent("com.jalrivan.pairing.device.found");
        bundle.putParcelable(key_bluetooth_device, foundDevice);
        bundle.putFloat(key_bluetooth_rssi, rssi);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Each factory from here down to the un-bond one returns a new Intent with only an action
     * string and no extras, so receivers tell these pairing events apart by action alone.
     */
    static public Intent getConnectedIntent() {
        return new Intent("com.jalrivan.pairing.connected");
    }

    static public Intent getDisconnectedIntent() {
        return new Intent("com.jalrivan.pairing.disconnected");
    }

    static public Intent getPairingFailed() {
        return new Intent("com.jalrivan.pairing.failed");
    }

    static public Intent getPairingSucceed() {
        return new Intent("com.jalrivan.pairing.succeed");
    }

    static public Intent getSendBondSucceed() {
        return new Intent("com.jalrivan.pairing.send.onSuccess");
    }

    static public Intent getSendBondFailed() {
        return new Intent("com.jalrivan.pairing.send.fail");
    }

    static public Intent getSendUnBondSucceed() {
        return new Intent("com.jalrivan.un.pairing.send.onSuccess");
    }

    /**
     * The number is formatted by MathHelper.displayNumber, then shown at 1.5x and the unit at
     * 0.75x. For example, in a 16sp TextView the number draws at 24sp and the unit at 12sp.
     */
    static public CharSequence getStringUsingSpannableString(Number primary, String secondary) {

        SpannableString ss1 = new SpannableString(MathHelper.shared().displayNumber(primary));
        SpannableString ss2 = new SpannableString(secondary);

        ss1.setSpan(new RelativeSizeSpan(1.5f), 0, ss1.length(), 0);
        ss2.setSpan(new RelativeSizeSpan(0.75f), 0, ss2.length(), 0);

        return TextUtils.concat(ss1, ss2);
    }

    /**
     * Same sizing as the Number overload, but the primary text is used exactly as given, with no
     * number formatting.
     */
    static public CharSequence getStringUsingSpannableString(String primary, String secondary) {

        SpannableString ss1 = new SpannableString(primary);
        SpannableString ss2 = new SpannableString(secondary);

        ss1.setSpan(new RelativeSizeSpan(1.5f), 0, ss1.length(), 0);
        ss2.setSpan(new RelativeSizeSpan(0.75f), 0, ss2.length(), 0);

        return TextUtils.concat(ss1, ss2);
    }

    /**
     * Gives stronger contrast than the 1.5x/0.75x overloads: the number is at 2.5x and the unit
     * stays at normal size, so in a 16sp view they draw at 40sp and 16sp.
     */
    static public CharSequence getStringUsingSpannable(Number primary, String secondary) {

        SpannableString ss1 = new SpannableString(MathHelper.shared().displayNumber(primary));
        SpannableString ss2 = new SpannableString(secondary);

        ss1.setSpan(new RelativeSizeSpan(2.5f), 0, ss1.length(), 0);
        ss2.setSpan(new RelativeSizeSpan(1f), 0, ss2.length(), 0);

        return TextUtils.concat(ss1, ss2);
    }

    /**
     * String counterpart of the 2.5x/1x overload; the primary text is not reformatted.
     */
    static public CharSequence getStringUsingSpannable(String primary, String secondary) {

        SpannableString ss1 = new SpannableString(primary);
        SpannableString ss2 = new SpannableString(secondary);

        ss1.setSpan(new RelativeSizeSpan(2.5f), 0, ss1.length(), 0);
        ss2.setSpan(new RelativeSizeSpan(1f), 0, ss2.length(), 0);

        return TextUtils.concat(ss1, ss2);
    }

    /**
     * Styles text that is already assembled by searching it, instead of building it from parts.
     * The unit strings from resources are compiled as regex patterns, so any regex metacharacters
     * in a translation are read as pattern syntax, not as literal text.
     */
    static public CharSequence getStringUsingSpannableString(String allText) {

        final SpannableStringBuilder sb = new SpannableStringBuilder(allText);

        String hourString = Application.shared().getString(R.string.Common_unitHour);
        String minuteString = Application.shared().getString(R.string.Common_unitMinute);
        String secondString = Application.shared().getString(R.string.Common_unitSecond);

        Matcher mMin = Pattern.compile(minuteString).matcher(allText);
        Matcher mHour = Pattern.compile(hourString).matcher(allText);
        Matcher mSec = Pattern.compile(secondString).matcher(allText);
        // Matches one digit at a time, so "12" gets two separate 1.5x spans, one per character.
        Matcher mNumber = Pattern.compile("[0-9]").matcher(allText);

        // Units are shrunk, digits are enlarged
        while (mHour.find()) {
            sb.setSpan(new RelativeSizeSpan(0.75f), mHour.start(), mHour.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        while (mMin.find()) {
            sb.setSpan(new RelativeSizeSpan(0.75f), mMin.start(), mMin.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        while (mSec.find()) {
            sb.setSpan(new RelativeSizeSpan(0.75f), mSec.start(), mSec.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        while (mNumber.find()) {
            sb.setSpan(new RelativeSizeSpan(1.5f), mNumber.start(), mNumber.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return TextUtils.concat(sb);
    }

    /**
     * When decimal is 1, "#.#" keeps at most one fractional digit and does not group: 1.25f
     * becomes "1.2" under DecimalFormat's default half-even rounding, and 0.96f becomes "1". Any
     * other value groups thousands and keeps up to four fractional digits, so 1234567 becomes
     * "1,234,567". DecimalFormat built this way uses the default locale's symbols.
     */
    static public CharSequence getStringUsingSpannableString(Number primary, int decimal, String secondary) {

        DecimalFormat formatter;
        if (decimal == 1) {
            formatter = new DecimalFormat("#.#");
        } else {
            formatter = new DecimalFormat("###,###,###.####");
        }

        // The value is converted to float first, so integers above 2^24 may not be shown exactly.
        SpannableString ss1 = new SpannableString(formatter.format(primary.floatValue()));
        SpannableString ss2 = new SpannableString(secondary);

        ss1.setSpan(new RelativeSizeSpan(1.5f), 0, ss1.length(), 0);
        ss2.setSpan(new RelativeSizeSpan(0.75f), 0, ss2.length(), 0);

        return TextUtils.concat(ss1, ss2);
    }

    /**
     * Builds twelve labels where index 0 holds "12" and every other index holds its own number.
     * The array therefore reads 12, 1, …, 11, and an hour modulo 12 indexes its label directly.
     */
    static public String[] getHourStrings() {

        String[] valueSet = new String[12];

        for (int i = 0; i < valueSet.length; i++) {

            if (i == 0) {
                valueSet[i] = String.format(Locale.getDefault(), "%d", 12);
            } else {
                valueSet[i] = String.format(Locale.getDefault(), "%d", i);
            }
        }

        return valueSet;
    }

    /**
     * The Common_clock resource is the format string here, so it must take exactly one integer
     * argument. The entries cover 0 to 23.
     */
    static public String[] get24HourStrings() {

        String[] valueSet = new String[24];

        for (int i = 0; i < valueSet.length; i++) {

            valueSet[i] = String.format(Locale.getDefault(), Application.shared().getString(R.string.Common_clock), i);
        }

        return valueSet;
    }

    /**
     * Gives 24 entries, 0 to 23, each followed directly by the hour unit with no space.
     */
    static public String[] get24IntervalStrings() {

        String[] valueSet = new String[24];

        for (int i = 0; i < valueSet.length; i++) {

            valueSet[i] = String.format(Locale.getDefault(), "%d%s", i, Application.shared().getString(R.string.Common_unitHour));
        }

        return valueSet;
    }

    /**
     * Gives 100 entries, 0 to 99, each with the hour unit; the array size of 100 is what sets the
     * upper bound of 99.
     */
    static public String[] get99HourStrings() {

        String[] valueSet = new String[100];

        for (int i = 0; i < valueSet.length; i++) {

            valueSet[i] = String.format(Locale.getDefault(), "%d%s", i, Application.shared().getString(R.string.Common_unitHour));
        }

        return valueSet;
    }

    /**
     * Gives 60 entries, 0 to 59, without zero padding, so minute 5 shows as "5", not "05".
     */
    static public String[] getMinuteStrings() {

        String[] valueSet = new String[60];

        for (int i = 0; i < valueSet.length; i++) {

            valueSet[i] = String.format(Locale.getDefault(), "%d", i);
        }

        return valueSet;
    }


    /**
     * Treats id as a color resource and resolves it through the application's Resources, not
     * through the TextView's own context or theme.
     */
    static public void setTextColor(int id, @NonNull TextView textView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextColor(Application.shared().getResources().getColor(id));
        } else {
            textView.setTextColor(Application.shared().getResources().getColor(id));
        }
    }

    /**
     * The pattern is anchored and uses *, so an empty sequence returns true. Only the ASCII digits
     * 0 to 9 pass; signs, spaces and decimal points fail.
     */
    static public boolean validNumberFormat(CharSequence number) {
        String prgEx = "^[0-9]*$";
        Pattern pattern = Pattern.compile(prgEx);
        Matcher matcher = pattern.matcher(number);
        return (matcher.matches());
    }

    // validate in simplify Type
    static public boolean isValidPhoneNumber(String countryCode, String cellular) {
        // Checks only an upper bound, so shorter input passes, including an empty string, which
        // suits checks made while the user is still typing. Unknown country codes return false.
        // For +852, a number that does not start with 5, 6 or 9 falls out of the chain to false.
        // For example, ("+86", "1381234") has 7 ≤ 11 and returns true.
        if (countryCode.equalsIgnoreCase("+886")) {
            return (cellular.length() <= 9);
        } else if (countryCode.equalsIgnoreCase("+86")) {
            return (cellular.length() <= 11);
        } else if (countryCode.equalsIgnoreCase("+852")) {
            if (cellular.startsWith("5") || cellular.startsWith("6") || cellular.startsWith("9")) {
                return (cellular.length() <= 8);
            }
        } else if (countryCode.equalsIgnoreCase("+853")) {
            return (cellular.length() <= 8);
        } else if (countryCode.equalsIgnoreCase("+60")) {
            return (cellular.length() <= 10);
        } else if (countryCode.equalsIgnoreCase("+66")) {
            return (cellular.length() <= 9);
        }

        return false;
    }

    // validate in complete Type
    static public boolean isExactlyPhoneNumber(String countryCode, String cellular) {
        // This is the exact-length counterpart, and it knows only four codes: +60 and +66, which
        // the upper-bound check accepts, always return false here. For example, ("+886",
        // "912345678") has length 9 and returns true, while eight digits return false.
        if (countryCode.equalsIgnoreCase("+886")) {
            return (cellular.length() == 9);
        } else if (countryCode.equalsIgnoreCase("+86")) {
            return (cellular.length() == 11);
        } else if (countryCode.equalsIgnoreCase("+852")) {
            if (cellular.startsWith("5") || cellular.startsWith("6") || cellular.startsWith("9")) {
                return (cellular.length() == 8);
            }
        } else if (countryCode.equalsIgnoreCase("+853")) {
            return (cellular.length() == 8);
        }

        return false;
    }

    // trim left
    static public String lTrim(String source, String strip) {
        // StringUtils.stripStart treats strip as a set of characters, not a substring: every
        // leading character found anywhere in strip is removed. Per that library, a null source
        // returns null and a null strip removes whitespace.
        String chars = strip;
        return StringUtils.stripStart(source, chars);
    }

    // trim right
    static public String rTrim(String source, String strip) {
        // Works like lTrim but from the end, using StringUtils.stripEnd with the same set rule.
        String chars = strip;
        return StringUtils.stripEnd(source, chars);
    }

    static public String optimizePhoneNumber(String countryCode, String phone) {
        // Only +886 numbers are changed here. Leading zeros are stripped, so "0912345678" becomes
        // "912345678". Numbers with any other code pass through unchanged.
        if (countryCode.equalsIgnoreCase("+886")) {
            if (phone.startsWith("0")) {
                phone = lTrim(phone, "0");
            }
            String regex = "\"[^a-zA-Z\\\\.\\\\-_]+";
            phone = phone.replaceAll(regex, "");
        }

        // Every '+' in the code is removed, and the digits are then joined with no separator:
        // "+886" and "912345678" give "886912345678".
        countryCode = countryCode.replace("+", "");
        return String.format(Locale.getDefault(), "%s%s", countryCode, phone);
    }

    /**
     * Gathers the status-bar and navigation-bar background views from the decor view, together
     * with any extra pairs, into the view/transition-name array that scene transitions take. The
     * status bar is looked up only when asked for.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @NonNull
    public static Pair<View, String>[] createSafeTransitionParticipants(@NonNull Activity activity, boolean includeStatusBar, @Nullable Pair... otherParticipants) {
        View decor = activity.getWindow().getDecorView();
        View statusBar = null;

        if (includeStatusBar) {
            statusBar = decor.findViewById(android.R.id.statusBarBackground);
        }

        // findViewById returns null when a bar background view is not in the decor hierarchy. Such
        // nulls are filtered out by the helper below, so the array never holds a pair for a
        // missing bar.
        View navBar = decor.findViewById(android.R.id.navigationBarBackground);

        List<Pair> participants = new ArrayList<>(3);

        addNonNullViewToTransitionParticipants(statusBar, participants);
        addNonNullViewToTransitionParticipants(navBar, participants);

        // A varargs call with a single null argument arrives as a one-element array holding null.
        // This check drops that case so no null Pair is added, while a real array of pairs is
        // appended unchanged.
        if (otherParticipants != null && !(otherParticipants.length == 1 && otherParticipants[0] == null)) {
            participants.addAll(Arrays.asList(otherParticipants));
        }

        return participants.toArray(new Pair[participants.size()]);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static void addNonNullViewToTransitionParticipants(View view, List<Pair> participants) {
        // A null view is skipped, which lets callers pass lookups that found nothing without
        // checking them first.
        if (view == null) {
            return;
        }
        // The view is paired with its current transition name, which is read at call time and can
        // itself be null.
        participants.add(new Pair<>(view, view.getTransitionName()));
    }

    /**
     * Takes the last 17 characters, the length of a colon-separated address such as
     * "AA:BB:CC:DD:EE:FF". A name ending in that address, such as "Band_AA:BB:CC:DD:EE:FF", yields
     * the address. A name shorter than 17 characters throws StringIndexOutOfBoundsException.
     */
    static public String getMacAddress(@NonNull String deviceName) {
        return deviceName.substring(deviceName.length() - 17);
    }

    /**
     * Changes the enabled state and the text color together, so the look of the button follows its
     * state; the colors come from the application's resources.
     */
    static public void setButtonEnable(@NonNull Button button, boolean isEnabled) {
        button.setEnabled(isEnabled);

        if (isEnabled) {
            button.setTextColor(Application.shared().getResources().getColor(R.color.colorAccent));
        } else {
            button.setTextColor(Application.shared().getResources().getColor(R.color.disable_text_color));
        }
    }

    /**
     * Only a non-null, empty url takes the direct path and shows the placeholder resource. Every
     * other url, null included, is handed to Picasso, which shows the placeholder until the load
     * finishes.
     */
    static public void displayImageToImageView(Context context, @Nullable String url, ImageView target, int placeHolder) {
        if (url != null && url.isEmpty()) {
            target.setImageResource(placeHolder);
        } else {
            Picasso.with(context)
                    .load(url)
                    .placeholder(placeHolder)
                    .into(target);
        }
    }

    /**
     * Encodes the bitmap as PNG and writes it to a fixed "temp.png" in the app's private files
     * directory, so each call overwrites the previous result and all callers share one path. On an
     * IOException the stack trace is printed and null is returned.
     */
    static public File bitmapToFile(Bitmap bitmap) {
        File file = null;

        try {
            // The uncompressed byte count is used only as the starting buffer size; the stream
            // grows if the PNG turns out larger.
            int bytes = bitmap.getByteCount();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(bytes);
            // PNG is lossless, so Android ignores the quality value of 80 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, buffer);
            byte[] byteArray = buffer.toByteArray();

            buffer.flush();
            buffer.close();

            // MODE_PRIVATE replaces any existing temp.png rather than appending to it.
            FileOutputStream fos = Application.shared().openFileOutput("temp.png", Context.MODE_PRIVATE);
            fos.write(byteArray);
            fos.flush();
            fos.close();

            // The File is built from getFilesDir because that is the directory openFileOutput
            // writes into, so it points at the bytes just written.
            file = new File(Application.shared().getFilesDir().getAbsolutePath(), "temp.png");

        } catch (FileNotFoundException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();
        }

        return file;
    }

    /**
     * Shows at most two units, chosen in order: hours with minutes, then minutes with seconds,
     * then any single non-zero value. Seconds are dropped when hours and minutes are both set, and
     * (1, 0, 30) gives hours only. When all three are zero or negative, the starting "0" plus the
     * second unit stays. String.format calls toString on the styled parts, so their spans are lost
     * here.
     */
    static public CharSequence formatTime(int hours, int minutes, int seconds) {
        String timeText = String.format(Locale.getDefault(), "%d%s", 0, Application.shared().getString(R.string.Common_unitSecond));
        if (hours > 0 && minutes > 0) {
            timeText = String.format(Application.shared().getString(R.string.Common_twoTextConnect),
                    getStringUsingSpannableString(hours, Application.shared().getString(R.string.Common_unitHour)),
                    getStringUsingSpannableString(minutes, Application.shared().getString(R.string.Common_unitMinute)));
        } else if (minutes > 0 && seconds > 0) {
            timeText = String.format(Application.shared().getString(R.string.Common_twoTextConnect),
                    getStringUsingSpannableString(minutes, Application.shared().getString(R.string.Common_unitMinute)),
                    getStringUsingSpannableString(seconds, Application.shared().getString(R.string.Common_unitSecond)));
        } else if (hours > 0) {
            timeText = String.format(Locale.getDefault(), "%d%s", hours, Application.shared().getString(R.string.Common_unitHour));
        } else if (minutes > 0) {
            timeText = String.format(Locale.getDefault(), "%d%s", minutes, Application.shared().getString(R.string.Common_unitMinute));
        } else if (seconds > 0) {
            timeText = String.format(Locale.getDefault(), "%d%s", seconds, Application.shared().getString(R.string.Common_unitSecond));
        }

        // Styling is applied once more to the whole string by digit and unit matching, because the
        // spans from the parts did not survive String.format.
        return getStringUsingSpannableString(timeText);
    }

    /**
     * Seconds appear only when hours and minutes are both zero; otherwise they are ignored, so (0,
     * 5, 30) shows only 5 minutes. The lone-minute case uses Common_unitMinute, while the combined
     * case uses Common_unitShortMinute. The combined result comes from String.format and so
     * carries no spans.
     */
    static public CharSequence formatTimeWithoutSeconds(int hours, int minutes, int seconds) {

        if (hours == 0 && minutes == 0) {
            return getStringUsingSpannableString(seconds, Application.shared().getString(R.string.Common_unitSecond));
        } else if (minutes > 0 && hours == 0) {
            return getStringUsingSpannableString(minutes, Application.shared().getString(R.string.Common_unitMinute));
        } else if (minutes == 0 && hours > 0) {
            return getStringUsingSpannableString(hours, Application.shared().getString(R.string.Common_unitHour));
        }

        return String.format(Application.shared().getString(R.string.Common_twoTextConnect),
                getStringUsingSpannableString(hours, Application.shared().getString(R.string.Common_unitHour)),
                getStringUsingSpannableString(minutes, Application.shared().getString(R.string.Common_unitShortMinute)));

    }

    /**
     * The minutes == 0 test runs first, so (0, 0) returns "0" with the hour unit, not a minute
     * string. When both values are non-zero, the joined result is a plain String without spans.
     */
    static public CharSequence formatHourAndMinute(int hours, int minutes) {

        if (minutes == 0) {
            return getStringUsingSpannableString(hours, Application.shared().getString(R.string.Common_unitHour));
        } else if (hours == 0) {
            return getStringUsingSpannableString(minutes, Application.shared().getString(R.string.Common_unitShortMinute));
        }

        return String.format(Application.shared().getString(R.string.Common_twoTextConnect),
                getStringUsingSpannableString(hours, Application.shared().getString(R.string.Common_unitHour)),
                getStringUsingSpannableString(minutes, Application.shared().getString(R.string.Common_unitShortMinute)));

    }

    /**
     * Splits at 60 minutes. 135 gives 2 and 15, which shows as "2" with the hour unit, then a
     * space and "15" with the short minute unit. 120 gives hours only, 45 gives short minutes
     * only, and negative values take the minute branch unchanged. The results carry no spans.
     */
    static public CharSequence formatMinutes(int minutes) {

        if (minutes >= 60) {

            int hour = minutes / 60;
            int yuMinute = minutes % 60;

            if (yuMinute == 0) {
                return String.format(Locale.getDefault(), "%d%s", hour, Application.shared().getString(R.string.Common_unitHour));
            } else {
                return String.format(Locale.getDefault(), "%d%s %d%s", hour, Application.shared().getString(R.string.Common_unitHour), yuMinute, Application.shared().getString(R.string.Common_unitShortMinute));
            }

        } else {

            return String.format(Locale.getDefault(), "%d%s", minutes, Application.shared().getString(R.string.Common_unitShortMinute));
        }
    }

    /**
     * Below 1000, meters are shown through the "#.#" formatter, so 999 shows as "999". From 1000
     * up the value is divided into kilometers with one decimal place: 1234 becomes 1.234 and shows
     * as "1.2", and 1000 shows as "1".
     */
    static public CharSequence formatDistance(int distanceInt) {

        if (distanceInt < 1000) {

            return getStringUsingSpannableString(distanceInt, 1, Application.shared().getString(R.string.Common_unitMeter));
        } else {

            float distance = (float) distanceInt / (float) 1000;
            return getStringUsingSpannableString(distance, 1, Application.shared().getString(R.string.Common_unitKiloMeter));
        }
    }

    /**
     * The boundary here is inclusive: exactly 1000 stays "1000" with the meter unit, unlike
     * formatDistance, which shows 1 km. The output is a plain String formatted by MathHelper.
     */
    static public String formatDistanceWithUnit(int distanceInt) {

        if (distanceInt <= 1000) {
            return String.format(Locale.getDefault(), "%s%s", MathHelper.shared().displayNumber(distanceInt), Application.shared().getString(R.string.Common_unitMeter));
        } else {
            float distance = (float) distanceInt / (float) 1000;
            return String.format(Locale.getDefault(), "%s%s", MathHelper.shared().displayNumber(distance), Application.shared().getString(R.string.Common_unitKiloMeter));
        }
    }

    static public boolean isEmailValid(String email) {
        String regExpn =
                "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";

        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(regExpn, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);

        return matcher.matches();
    }

    /**
     * The startsWith test is case-sensitive. When the model already begins with the manufacturer
     * text, only the capitalized model is returned; otherwise the result is the capitalized
     * manufacturer, an underscore and the unchanged model.
     */
    static public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + "_" + model;
        }
    }

    /**
     * Upper-cases the first letter after the start of the string or after whitespace. Non-letters
     * keep the flag set, so "1abc" becomes "1Abc". Other letters are left as they are, not
     * lowered, and null or empty input is returned unchanged.
     */
    static private String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    /**
     * The numbers go through String.valueOf, not MathHelper, so 2.0f shows as "2.0" and large
     * values are not grouped. The two number-unit pairs are joined with no separator between them.
     */
    static public CharSequence getStringUsingSpannableString(Number primary1, String secondary1, Number primary2, String secondary2) {

        SpannableString ss1 = new SpannableString(String.valueOf(primary1));
        SpannableString ss2 = new SpannableString(secondary1);
        SpannableString ss3 = new SpannableString(String.valueOf(primary2));
        SpannableString ss4 = new SpannableString(secondary2);

        ss1.setSpan(new RelativeSizeSpan(1.5f), 0, ss1.length(), 0);
        ss2.setSpan(new RelativeSizeSpan(0.75f), 0, ss2.length(), 0);
        ss3.setSpan(new RelativeSizeSpan(1.5f), 0, ss3.length(), 0);
        ss4.setSpan(new RelativeSizeSpan(0.75f), 0, ss4.length(), 0);

        return TextUtils.concat(ss1, ss2, ss3, ss4);
    }

    /**
     * Every locale gets displayNumber by default. Only the exact locale strings zh_TW and zh_CN
     * switch to the ten-thousand unit. For 25000, goalK is 2 and goalLeft is 5000, which is above
     * 1000, so the text is "2", the unit and "5000". For 20500, goalLeft is 500, so only "2" and
     * the unit remain and the remainder is dropped.
     */
    static public String getDisplayGoal(int goal) {

        String goalText = MathHelper.shared().displayNumber(goal);

        //萬 取代 thousand處理
        if (
                Locale.getDefault().toString().equals("zh_TW") ||
                        Locale.getDefault().toString().equals("zh_CN")
                ) {


            if (goal >= 10000) {

                int goalK = (goal / 10000);
                int goalLeft = goal % 10000;


                if (goalLeft > 1000) {

                    // This String.format has no explicit Locale, and goalLeft goes in through %s
                    // with no grouping or MathHelper formatting.
                    goalText = String.format(
                            "%s%s%s",
                            MathHelper.shared().displayNumber(goalK),
                            Application.shared().getString(R.string.Common_unitTenThousand),
                            goalLeft);
                } else {

                    goalText = String.format("%s%s", MathHelper.shared().displayNumber(goalK), Application.shared().getString(R.string.Common_unitTenThousand));
                }

            } else {

                goalText = MathHelper.shared().displayNumber(goal);
            }

        }


        // Logs the chosen text and the current locale on every call.
        Logger.d("getDisplayGoal  formatter: " + goalText + ",Locale: " + Locale.getDefault().toString());
        return goalText;
    }

    static public String getZenTimesUnit() {
        try {
            // If the resource lookup throws NotFoundException, callers get an empty string instead
            // of an exception.
            return Application.shared().getString(R.string.Common_unitCount);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    static public String getStepUnit() {
        // Uses the same fallback rule as getZenTimesUnit: a missing resource gives an empty
        // string.
        try {
            return Application.shared().getString(R.string.Common_unitStep);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    static public String getEWSN(String strWD) {
        // Matches four single-character direction tokens exactly. Any other string, including an
        // empty one, returns the north string, while null throws NullPointerException because
        // equals is called on it.
        if (strWD.equals("東")) {
            return Application.shared().getString(R.string.Main_east);
        } else if (strWD.equals("西")) {
            return Application.shared().getString(R.string.Main_west);
        } else if (strWD.equals("南")) {
            return Application.shared().getString(R.string.Main_south);
        } else if (strWD.equals("北")) {
            return Application.shared().getString(R.string.Main_north);
        }
        return Application.shared().getString( R.string.Main_north);
    }

    static public int getEWSNDegree(String strWD) {
        // East maps to 90, west to -90, south to 180 and north to 0. Unmatched input also gives 0,
        // which agrees with getEWSN's north default.
        if (strWD.equals("東")) {
            return 90;
        } else if (strWD.equals("西")) {
            return -90;
        } else if (strWD.equals("南")) {
            return 180;
        } else if (strWD.equals("北")) {
            return 0;
        }
        return 0;
    }

    static public List<CarlendarSuitableChart.PropitiousTime> getPropitiousTime(String str) {

        List<CarlendarSuitableChart.PropitiousTime> timeList = new ArrayList<>();

        CarlendarSuitableChart.PropitiousTime time = null;
        // Splits on the ideographic enumeration comma "、". Input without it becomes one token, and
        // String.split drops trailing empty tokens.
        String[] s = str.split("、");
        for (String tmp : s) {
            if (tmp.equals("子")) {
                // Each of the twelve recognized tokens maps to a two-hour window, and the first
                // wraps past midnight as (23, 1). One entry is added per token, so the list is as
                // long as the split array.
                time = new CarlendarSuitableChart.PropitiousTime(23, 1);
            } else if (tmp.equals("丑")) {
                time = new CarlendarSuitableChart.PropitiousTime(1, 3);
            } else if (tmp.equals("寅")) {
                time = new CarlendarSuitableChart.PropitiousTime(3, 5);
            } else if (tmp.equals("卯")) {
                time = new CarlendarSuitableChart.PropitiousTime(5, 7);
            } else if (tmp.equals("辰")) {
                time = new CarlendarSuitableChart.PropitiousTime(7, 9);
            } else if (tmp.equals("巳")) {
                time = new CarlendarSuitableChart.PropitiousTime(9, 11);
            } else if (tmp.equals("午")) {
                time = new CarlendarSuitableChart.PropitiousTime(11, 13);
            } else if (tmp.equals("未")) {
                time = new CarlendarSuitableChart.PropitiousTime(13, 15);
            } else if (tmp.equals("申")) {
                time = new CarlendarSuitableChart.PropitiousTime(15, 17);
            } else if (tmp.equals("酉")) {
                time = new CarlendarSuitableChart.PropitiousTime(17, 19);
            } else if (tmp.equals("戌")) {
                time = new CarlendarSuitableChart.PropitiousTime(19, 21);
            } else if (tmp.equals("亥")) {
                time = new CarlendarSuitableChart.PropitiousTime(21, 23);
            }
            timeList.add(time);
        }
        return timeList;
    }

    static public boolean isValidHeight(int cm) {
        // The bounds are inclusive, so 90 and 255 pass while 89 and 256 fail.
        if (cm >= 90 && cm <= 255) {
            return true;
        } else {
            return false;
        }
    }

    static public boolean isValidWeight(int kg) {
        // The bounds are inclusive, so 10 and 300 pass while 9 and 301 fail.
        if (kg >= 10 && kg <= 300) {
            return true;
        } else {
            return false;
        }
    }

}
