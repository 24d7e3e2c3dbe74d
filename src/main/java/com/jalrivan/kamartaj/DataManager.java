package com.jalrivan.kamartaj;

import com.jalrivan.main.manager.RequestManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * App-wide fixed data: the application name, the almanac asset files, the article feeds and the
 * API keys. The keys are empty: no real key is made for this build.
 */
public class DataManager {

    public static final String releaseAccessKey = "";
    public static final String debugAccessKey = "";
    public static final String releaseKeyId = "";
    public static final String debugKeyId = "";

    private static DataManager instance;

    /**
     * Title of the app's own dialogs.
     */
    public final String APPLICATION_NAME = "Kamartaj";

    public static DataManager shared() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    /**
     * KKBOX music is offered in the sound options and settings.
     */
    public static boolean isCanUseKkbox() {
        return true;
    }

    /**
     * Almanac XML files in assets, oldest year first. The last name doubles as the stored almanac
     * version, so a new year's file must be appended at the end.
     */
    public List<String> getEcalFileName() {
        return Arrays.asList("ecal_2026.xml", "ecal_2027.xml");
    }

    /**
     * RSS feeds of the articles tab. The one feed is the backend's, so it follows the API domain
     * setting.
     */
    public List<String> getRSSLink() {
        return Collections.singletonList(RequestManager.shared().getDomain() + "/v1/rss");
    }
}
