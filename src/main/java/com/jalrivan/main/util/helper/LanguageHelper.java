/*
 * Resolves the app's locale once and keeps it in a lazily created singleton. getDefault reads the
 * first system locale and builds a "language-country" key from it. That key selects a Chinese
 * variant for "zh-CN" or "zh-TW" and the JVM default locale for anything else. getAPILocala then
 * maps the cached locale to a short language tag or null.
 */
package com.jalrivan.main.util.helper;

import android.os.Build;
import android.os.LocaleList;

import com.jalrivan.kamartaj.Application;

import java.util.Locale;

public class LanguageHelper {

    public final static String SIMPLIFIED_CHINESE = "zh-CN";

    public final static String TRADITIONAL_CHINESE = "zh-TW";

    private LocaleList mLocaleList;

    private Locale mLocale;

    private static LanguageHelper lHelper;

    /**
     * On API 24 and up the system locale list is captured once here; on older versions mLocaleList
     * stays null.
     */
    private LanguageHelper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.mLocaleList = LocaleList.getDefault();
        }
    }

    public static LanguageHelper getHelper() {
        synchronized (LanguageHelper.class) {
            if (lHelper == null) {
                lHelper = new LanguageHelper();
            }
            return lHelper;
        }
    }

    /**
     * After the first call the cached mLocale is returned unchanged, so later system locale
     * changes are not seen through this instance.
     */
    public Locale getDefault() {
        if (this.mLocale != null) {
            return this.mLocale;
        }

        Locale defaultLocale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (this.mLocaleList != null && this.mLocaleList.size() > 0) {
                defaultLocale = this.mLocaleList.get(0);
            }
            else {
                // A null or empty list is read again, but the locale itself is taken from the
                // first entry of the app configuration's locales.
                this.mLocaleList = LocaleList.getDefault();
                defaultLocale = Application.shared().getResources().getConfiguration().getLocales().get(0);
            }
        }
        else {
            defaultLocale = Application.shared().getResources().getConfiguration().locale;
        }
        StringBuilder languageCountry = new StringBuilder();
        languageCountry.append(defaultLocale.getLanguage());
        languageCountry.append("-");
        languageCountry.append(defaultLocale.getCountry());

        switch (languageCountry.toString()) {
            case SIMPLIFIED_CHINESE:
                this.mLocale = Locale.SIMPLIFIED_CHINESE;
                break;

            case TRADITIONAL_CHINESE:
                this.mLocale = Locale.TRADITIONAL_CHINESE;
                break;

            default:
                // Any other pair, e.g. "en-US", falls back to the JVM default locale rather than
                // to defaultLocale.
                this.mLocale = Locale.getDefault();
                break;
        }
        return this.mLocale;
    }

    /**
     * Returns "en" for any English locale, "zh-CN" or "zh-TW" only with that exact country, "th"
     * for Thai, and null for every other language, e.g. "fr".
     */
    public String getAPILocala() {
        String country = getDefault().getCountry();
        if (getDefault().getLanguage().equalsIgnoreCase("en")) {
            return "en";
        } else if (getDefault().getLanguage().equalsIgnoreCase("zh") && getDefault().getCountry().equalsIgnoreCase("CN")) {
            return "zh-CN";
        } else if (getDefault().getLanguage().equalsIgnoreCase("zh") && getDefault().getCountry().equalsIgnoreCase("TW")) {
            return "zh-TW";
        } else if ( getDefault().getLanguage().equalsIgnoreCase("th")) {
            return "th";
        } else {
            return null;
        }
    }
}
