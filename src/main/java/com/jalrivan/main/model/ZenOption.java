/*
 * Defines a selectable option (id, display name, an integer that holds an icon resource or a flag,
 * content, and a category tag) that is stored in Realm, passed between components as a Parcelable,
 * and built into fixed lists for pickers. Most static factories build fresh lists from localized
 * resources each time they are called. Only init() touches the database: it asks Realm for the
 * stored options of four categories (time, sound, type, content) and seeds a category from its
 * built-in list when none are stored. Every getter and constructor goes through the
 * realmGet$/realmSet$ accessors rather than the fields.
 */
package com.jalrivan.main.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.DataManager;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.enumeration.Gender;
import com.jalrivan.main.enumeration.ZenOptionType;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.model.gson.TrainingRecord;
import com.jalrivan.main.util.helper.Helper;
import com.jalrivan.main.util.helper.MathHelper;
import com.jalrivan.main.util.protocol.DatabaseProtocol;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import io.realm.RealmObject;
import io.realm.ZenOptionRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RealmClass
public class ZenOption extends RealmObject implements DatabaseProtocol, Parcelable, ZenOptionRealmProxyInterface {
    /**
     * Ids for ambient sound entries. getSoundOptions and getQuietOption use them, and because id
     * is the Realm primary key they must not collide with ids seeded for the other categories.
     */
    public static final String SOUND_QUIET_TYPE = "s1";
    public static final String SOUND_RIVER_TYPE = "s2";
    public static final String SOUND_TEMPLE_TYPE = "s3";
    public static final String SOUND_MOUNTAIN_TYPE = "s4";
    public static final String SOUND_DAJIA_TYPE = "dajia";
    public static final String SOUND_KKBOX_TYPE = "kkbox";
    public static final String SOUND_RAIN_TYPE = "s5";
    public static final String SOUND_FOREST_TYPE = "s6";

    /**
     * Ids for practice type entries. ZEN_TYPE_MEDITATION_ID only appears in the group-activity
     * list and in DEFAULT_ZEN_OPTION_TYPE, not in getTypeOptions.
     */
    public static final String ZEN_TYPE_BUDDHA_NAME_ID = "ty1";
    public static final String ZEN_TYPE_BUDDHA_MANTRA_ID = "ty2";
    public static final String ZEN_TYPE_BUDDHA_SUNTRA_ID = "ty3";
    public static final String ZEN_TYPE_MEDITATION_ID = "ty4";

    /**
     * Realm primary key. The seeded ids (ti…, s…, dajia, kkbox, ty…, e…) are distinct across
     * categories. The non-persisted lists reuse short numeric ids such as "1" freely.
     */
    @PrimaryKey
    private String id;
    private String name;
    /**
     * Receives the constructor argument named iconId. Sound entries store a drawable resource id
     * here, the two-argument constructor stores 1, and most other factories store 0.
     */
    private int optionType;
    private String content;

    private String zenOptionType; // tag of a ZenOptionType

    //default
    public static final ZenOption DEFAULT_ZEN_OPTION_TIME = ZenOption.build("ti5", "5"+ Application.shared().getString(R.string.Common_unitMinute));
    public static final ZenOption DEFAULT_ZEN_OPTION_SOUND = new ZenOption(SOUND_QUIET_TYPE, Application.shared().getString(R.string.Zen_musicQuiet), 0, "", ZenOptionType.sound.toTag());
    public static final ZenOption DEFAULT_ZEN_OPTION_TYPE = new ZenOption(ZEN_TYPE_MEDITATION_ID, Application.shared().getString(R.string.Zen_meditationTitle), 0, "", ZenOptionType.type.toTag());
    public static final ZenOption DEFAULT_ZEN_PRACTICE_OPTION_TYPE = new ZenOption(ZEN_TYPE_BUDDHA_NAME_ID, Application.shared().getString(R.string.Zen_practiceBuddhaName), 0, "", ZenOptionType.type.toTag());
    public static final ZenOption DEFAULT_ZEN_OPTION_CONTENT = new ZenOption("e1", Application.shared().getString(R.string.Zen_practiceNamoAmitabha), 0, "", ZenOptionType.content.toTag());

    /**
     * Ids of the three goal kinds returned by getTargetOptions, in that order.
     */
    public static final String GOAL_TYPE_NONE = "0";
    public static final String GOAL_TYPE_TIME = "1";
    public static final String GOAL_TYPE_TIMES = "2";

    /**
     * Uses index 0 of getTargetOptions, which is the GOAL_TYPE_NONE entry.
     */
    public static final ZenOption DEFAULT_ZEN_OPTION_TARGET = ZenOption.getTargetOptions().get(0);
    /**
     * Id "1" with name 100 plus the times unit, matching the first entry of getTimesOptions, where
     * the id is the step index and the name is index × 100.
     */
    public static final ZenOption DEFAULT_ZEN_OPTION_TARGET_TIMES = ZenOption.build("1", 100 + Helper.getZenTimesUnit());
    public static final ZenOption DEFAULT_ZEN_OPTION_TARGET_TIME = ZenOption.build("ti5", "5"+ Application.shared().getString(R.string.Common_unitMinute));
    /**
     * Id "1000" matches the first entry of getGroupActivityTimesOptions (i = 1 gives goal 1000).
     */
    public static final ZenOption DEFAULT_ZEN_OPTION_GROUP_ACTIVITY_TIMES = ZenOption.build("1000", "1"+ Application.shared().getString(R.string.Common_unitTenThousand));
    /**
     * Id "ti60" matches the first entry of getGroupActivityTimeOptions (1 hour gives 60 minutes).
     */
    public static final ZenOption DEFAULT_ZEN_OPTION_GROUP_ACTIVITY_TIME = ZenOption.build("ti60", "1"+Application.shared().getString(R.string.Common_unitHour));
    /**
     * Carries the "restricted" id used by getPrivacyOptions but shows the Main_none label instead
     * of the private label.
     */
    public static final ZenOption DEFAULT_ACTIVITY_PRIVACY = ZenOption.build("restricted", Application.shared().getString(R.string.Main_none));
    /**
     * Id "-1" does not appear in getReverseOptions, so looking it up in that list with
     * getIndexWith returns -1.
     */
    public static final ZenOption DEFAULT_REVERSE = ZenOption.build("-1", Application.shared().getString(R.string.Main_none));


    public String getContent() {
        return realmGet$content();
    }

    public String getId() {
        return realmGet$id();
    }

    /**
     * Integer.valueOf throws NumberFormatException both for non-numeric ids and for a null id.
     * That case returns 0. For example, "300000" gives 300000, while "ti5" or "e1" gives 0.
     */
    public Integer getIdAsInteger() {
        try {
            return Integer.valueOf(realmGet$id());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getName() {
        return realmGet$name();
    }

    /**
     * Appends the short minute unit to the stored name as it is. This only reads well when the
     * name is a bare number.
     */
    public String formatMinute() {
        return String.format(Locale.getDefault(), "%s%s", realmGet$name(), Application.shared().getString(R.string.Common_unitShortMinute));
    }

    public int getOptionType() {
        return realmGet$optionType();
    }

    /**
     * No-argument constructor required by Realm.
     */
    public ZenOption() {
        //Empty constructor required by Realm
    }

    /**
     * Convenience constructor for options with no category. It stores optionType 1 and empty
     * content and tag, so the fetch methods, which filter on the tag, never return these.
     */
    public ZenOption(String id, String name) {
        this(id, name, 1, "", "");
    }
    /**
     * The third argument lands in optionType.
     */
    public ZenOption(String id, String name, int iconId, String content, String type) {
        realmSet$id(id);
        realmSet$name(name);
        realmSet$optionType(iconId);
        realmSet$content(content);
        realmSet$zenOptionType(type);
    }

    /**
     * Reads the five values in the same order writeToParcel writes them: id, name, optionType,
     * content, tag. Changing either side alone shifts every later value.
     */
    protected ZenOption(Parcel in) {
        realmSet$id(in.readString());
        realmSet$name(in.readString());
        realmSet$optionType(in.readInt());
        realmSet$content(in.readString());
        realmSet$zenOptionType(in.readString());
    }

    /**
     * Same as the two-argument constructor, so options built here also carry optionType 1 and an
     * empty tag.
     */
    public static ZenOption build(String id, String name) {
        return new ZenOption(id, name);
    }

    @Override
    public String toString() {
        // Adapters that render via toString show the localized name.
        return realmGet$name();
    }

    public static final Creator<ZenOption> CREATOR = new Creator<ZenOption>() {
        @Override
        public ZenOption createFromParcel(Parcel in) {
            return new ZenOption(in);
        }

        @Override
        public ZenOption[] newArray(int size) {
            // Clamps a negative size to 0, so an empty array is returned instead of a
            // NegativeArraySizeException.
            return new ZenOption[Math.max(size, 0)];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must stay aligned with the Parcel constructor above.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realmGet$id());
        dest.writeString(realmGet$name());
        dest.writeInt(realmGet$optionType());
        dest.writeString(realmGet$content());
        dest.writeString(realmGet$zenOptionType());
    }

    /**
     * Seeds the database once per category. Each of the four fetches queries by category tag, and
     * only when the returned list is empty is the built-in list saved. Existing rows are never
     * overwritten or extended, so an entry added to a built-in list later does not reach a device
     * that already has data for that category.
     */
    public static void init() {
        ZenOption.fetchTimeOptions(new OnFetchCallback<ZenOption>() {
            @Override
            public void onSuccess(List<ZenOption> data) {
                Logger.w("ZenOption", String.valueOf(data.size()));
                // An empty result means nothing is stored yet for the time tag. The seed is then
                // saved with the same true flag that update() passes.
                if (data.size() == 0) {
                    List<ZenOption> options = ZenOption.getTimeOptions();
                    RealmManager.shared().save(options, true, null);

                }
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                e.printStackTrace();
            }
        });

        ZenOption.fetchSoundOptions(new OnFetchCallback<ZenOption>() {
            @Override
            public void onSuccess(List<ZenOption> data) {
                Logger.w("ZenOption", String.valueOf(data.size()));
                // Seeds from getSoundOptions as it evaluates at this moment, so whether the kkbox
                // entry is stored depends on DataManager.isCanUseKkbox() at the time of seeding.
                if (data.size() == 0) {
                    List<ZenOption> options = ZenOption.getSoundOptions();
                    RealmManager.shared().save(options, true, null);

                }
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                e.printStackTrace();
            }
        });

        ZenOption.fetchTypeOptions(new OnFetchCallback<ZenOption>() {
            @Override
            public void onSuccess(List<ZenOption> data) {
                // Same seeding pattern for the type category, using the three entries of
                // getTypeOptions.
                if (data.size() == 0) {
                    List<ZenOption> options = ZenOption.getTypeOptions();
                    RealmManager.shared().save(options, true, null);

                }
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                e.printStackTrace();
            }
        });
        ZenOption.fetchContentOptions(new OnFetchCallback<ZenOption>() {
            @Override
            public void onSuccess(List<ZenOption> data) {
                // Same seeding pattern for the content category, using the ten e1 to e10 entries.
                if (data.size() == 0) {
                    List<ZenOption> options = ZenOption.getContentOptions();
                    RealmManager.shared().save(options, true, null);

                }
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                e.printStackTrace();
            }
        });

    }

    public TrainingRecord.TrainingTypeEnum getTrainingType() {
        // Resolves the training type from the id through
        // TrainingRecord.TrainingTypeEnum.getTrainingType, so the result depends only on id.
        return TrainingRecord.TrainingTypeEnum.getTrainingType(realmGet$id());
    }

    /**
     * Matches ids case-insensitively and returns the index of the first match. Returns -1 when the
     * list or item is null or nothing matches.
     */
    public static int getIndexWith(@Nullable ZenOption item, List<ZenOption> list){
        if (list == null || item == null) return -1;
        // Counter kept by hand because the for-each loop has no index. It advances after each
        // non-matching element.
        int i = 0;
        for(ZenOption obj : list){
            if (obj.getId().equalsIgnoreCase(item.getId())) return i;
            i += 1;
        }
        return -1;
    }

    public static ZenOption getTimesOption(int times) {
        // The id is the count itself, not an index. For example, 250 gives id "250" and name "250"
        // plus the times unit. This differs from getTimesOptions, whose ids are 1 to 6.
        return ZenOption.build(String.valueOf(times), String.valueOf(times) + Helper.getZenTimesUnit());
    }

    public static ZenOption getTimeOption(int time) {
        // Ids are "ti" followed by minutes. A value of 0 or below gets the infinite label, so 0
        // gives "ti0" shown as infinite, and 15 gives "ti15" shown as 15 plus the minute unit.
        String id = "ti" + String.valueOf(time);
        String none = Application.shared().getString(R.string.Common_infinite);
        String name = time > 0 ? String.format(Locale.getDefault(), "%d%s", time, Application.shared().getString(R.string.Common_unitMinute)) : none;
        return new ZenOption(id, name, 0, "", ZenOptionType.time.toTag());
    }

    /**
     * Returns 13 entries: "ti0" (infinite) first, then "ti5" to "ti60" in 5-minute steps. "ti0" is
     * built with the two-argument constructor, while the others carry the time tag and optionType
     * 0.
     */
    public static List<ZenOption> getTimeOptions() {
        List<ZenOption> timeOptions = new ArrayList<>();
        String none = Application.shared().getString(R.string.Common_infinite);
        ZenOption timeOption1 = new ZenOption("ti0", none);
        timeOptions.add(timeOption1);
        for (int i=5; i<=60; i+=5) {
            String id = "ti" + String.valueOf(i);
            String name = String.format(Locale.getDefault(), "%d%s", i, Application.shared().getString(R.string.Common_unitMinute));
            ZenOption timeOption = new ZenOption(id, name, 0, "", ZenOptionType.time.toTag());
            timeOptions.add(timeOption);
        }
        return timeOptions;
    }

    /**
     * The same twelve 5 to 60 minute entries as getTimeOptions, without the leading "ti0".
     */
    public static List<ZenOption> getTimeOptionsWithOutNone() {
        List<ZenOption> timeOptions = new ArrayList<>();
        for (int i=5; i<=60; i+=5) {
            String id = "ti" + String.valueOf(i);
            String name = String.format(Locale.getDefault(), "%d%s", i, Application.shared().getString(R.string.Common_unitMinute));
            ZenOption timeOption = new ZenOption(id, name, 0, "", ZenOptionType.time.toTag());
            timeOptions.add(timeOption);
        }
        return timeOptions;
    }

    public static List<ZenOption> getTimesOptions() {
        List<ZenOption> timesOptions = new ArrayList<>();
        // Six entries with ids "1" to "6" and names 100 to 600 plus the times unit. For example, i
        // = 3 gives id "3" and name "300" plus the unit.
        for (int i=1; i<=6; i++) {
            String id = String.valueOf(i);
            String name = String.format(Locale.getDefault(), "%d%s", i*100, Helper.getZenTimesUnit());
            ZenOption timesOption = new ZenOption(id, name, 0, "", ZenOptionType.time.toTag());
            timesOptions.add(timesOption);
        }
        return timesOptions;
    }

    public static List<ZenOption> getGroupActivityTimeOptions() {
        List<ZenOption> timeOptions = new ArrayList<>();


        // Builds 1000 entries, one per hour. The id keeps the minute convention, so i = 2 gives id
        // "ti120" shown as 2 plus the hour unit, and the last entry is "ti60000".
        for (int i=1; i<=1000; i++) {
            String id = "ti" + String.valueOf(i * 60);
            String name = String.format(Locale.getDefault(), "%d%s", i, Application.shared().getString(R.string.Common_unitHour));
            ZenOption timeOption = new ZenOption(id, name, 0, "", ZenOptionType.time.toTag());
            timeOptions.add(timeOption);
        }

        return timeOptions;
    }

    public static List<ZenOption> getGroupActivityTimesOptions() {
        List<ZenOption> timesOptions = new ArrayList<>();

        // Builds 1000 entries from 1000 to 1,000,000 in steps of 1000. The id is the raw goal and
        // the label comes from Helper.getDisplayGoal, so i = 3 gives id "3000".
        for (int i=1; i<=1000; i++) {
            int goal = i * 1000;
            String id = String.valueOf(goal);
            String displayGoal = Helper.getDisplayGoal(goal);
            String name = String.format(Locale.getDefault(), "%s%s", displayGoal, Helper.getZenTimesUnit());
            ZenOption timesOption = new ZenOption(id, name, 0, "", ZenOptionType.time.toTag());
            timesOptions.add(timesOption);
        }

        return timesOptions;
    }

    public static List<ZenOption> getIntervalOptions() {
        List<ZenOption> intervalOptions = new ArrayList<>();
        // Ten entries with ids "30" to "300" in steps of 30. Helper.formatMinutes produces the
        // labels from the same number.
        for (int i=1; i<=10; i++) {
            int time = i*30;
            CharSequence name = Helper.formatMinutes(time);
            ZenOption intervalOption = ZenOption.build(String.valueOf(time), name.toString());
            intervalOptions.add(intervalOption);
        }
        return intervalOptions;
    }

    public static ZenOption getQuietOption() {
        return new ZenOption(SOUND_QUIET_TYPE, Application.shared().getString(R.string.Zen_musicQuiet), 0, "", ZenOptionType.sound.toTag());
    }

    /**
     * Stores the kkbox drawable in optionType, with the select-music title as its name.
     */
    public static ZenOption getKKBOXOption() {
        return new ZenOption(SOUND_KKBOX_TYPE, Application.shared().getString(R.string.Zen_selectMusicTitle), R.drawable.ambient_sound_kkbox, "", ZenOptionType.sound.toTag());
    }

    /**
     * Fixed order: dajia first, then kkbox only when DataManager.isCanUseKkbox() is true, then
     * mountain, river, rain, forest and temple. The quiet entry is not in this list, so positions
     * shift by one depending on the kkbox check.
     */
    public static List<ZenOption> getSoundOptions() {
        List<ZenOption> soundOptions = new ArrayList<>();
        soundOptions.add(new ZenOption(SOUND_DAJIA_TYPE, Application.shared().getString(R.string.Zen_musicMatsu), R.drawable.ambient_sound_mazu, "", ZenOptionType.sound.toTag()));

        if (DataManager.isCanUseKkbox()) {
            soundOptions.add(getKKBOXOption());
        }

        soundOptions.add(new ZenOption(SOUND_MOUNTAIN_TYPE, Application.shared().getString(R.string.Zen_musicMountain), R.drawable.ambient_sound_mountain, "", ZenOptionType.sound.toTag()));
        soundOptions.add(new ZenOption(SOUND_RIVER_TYPE, Application.shared().getString(R.string.Zen_musicRiver), R.drawable.ambient_sound_river, "", ZenOptionType.sound.toTag()));
        soundOptions.add(new ZenOption(SOUND_RAIN_TYPE, Application.shared().getString(R.string.Zen_musicRain), R.drawable.ambient_sound_rain, "", ZenOptionType.sound.toTag()));
        soundOptions.add(new ZenOption(SOUND_FOREST_TYPE, Application.shared().getString(R.string.Zen_musicForest), R.drawable.ambient_sound_forest, "", ZenOptionType.sound.toTag()));
        soundOptions.add(new ZenOption(SOUND_TEMPLE_TYPE, Application.shared().getString(R.string.Zen_musicTemple), R.drawable.ambient_sound_temple, "", ZenOptionType.sound.toTag()));


        return soundOptions;
    }

    /**
     * Three practice types, without meditation. getTypeOptionsForAddingGroupActivity adds
     * meditation at index 0.
     */
    public static List<ZenOption> getTypeOptions() {
        List<ZenOption> typeOptions = new ArrayList<>();
        typeOptions.add(new ZenOption(ZEN_TYPE_BUDDHA_NAME_ID, Application.shared().getString(R.string.Zen_practiceBuddhaName), 0, "", ZenOptionType.type.toTag()));
        typeOptions.add(new ZenOption(ZEN_TYPE_BUDDHA_MANTRA_ID, Application.shared().getString(R.string.Zen_practiceBuddhaMantra), 0, "", ZenOptionType.type.toTag()));
        typeOptions.add(new ZenOption(ZEN_TYPE_BUDDHA_SUNTRA_ID, Application.shared().getString(R.string.Zen_practiceSutra), 0, "", ZenOptionType.type.toTag()));
        return typeOptions;
    }

    public static List<ZenOption> getTypeOptionsForAddingGroupActivity() {
        List<ZenOption> typeOptions = new ArrayList<>();
        typeOptions.add(new ZenOption(ZEN_TYPE_MEDITATION_ID, Application.shared().getString(R.string.Zen_meditationTitle), 0, "", ZenOptionType.type.toTag()));
        typeOptions.add(new ZenOption(ZEN_TYPE_BUDDHA_NAME_ID, Application.shared().getString(R.string.Zen_practiceBuddhaName), 0, "", ZenOptionType.type.toTag()));
        typeOptions.add(new ZenOption(ZEN_TYPE_BUDDHA_MANTRA_ID, Application.shared().getString(R.string.Zen_practiceBuddhaMantra), 0, "", ZenOptionType.type.toTag()));
        typeOptions.add(new ZenOption(ZEN_TYPE_BUDDHA_SUNTRA_ID, Application.shared().getString(R.string.Zen_practiceSutra), 0, "", ZenOptionType.type.toTag()));
        return typeOptions;
    }

    /**
     * Ten entries with ids "e1" to "e10". This is the list init() stores for the content category,
     * and "e1" is also DEFAULT_ZEN_OPTION_CONTENT.
     */
    public static List<ZenOption> getContentOptions() {
        List<ZenOption> contentOptions = new ArrayList<>();
        contentOptions.add(new ZenOption("e1", Application.shared().getString(R.string.Zen_practiceNamoAmitabha), 0, "", ZenOptionType.content.toTag()));
        contentOptions.add(new ZenOption("e2", Application.shared().getString(R.string.Zen_practiceNamoAvalokiteshvara), 0, "", ZenOptionType.content.toTag()));
        contentOptions.add(new ZenOption("e3", Application.shared().getString(R.string.Zen_practiceSakyamuniBuddha), 0, "", ZenOptionType.content.toTag()));
        contentOptions.add(new ZenOption("e4", Application.shared().getString(R.string.Zen_practiceNamoBhaisajyaguru), 0, "", ZenOptionType.content.toTag()));
        contentOptions.add(new ZenOption("e5", Application.shared().getString(R.string.Zen_practiceKsitigarbha), 0, "", ZenOptionType.content.toTag()));
        contentOptions.add(new ZenOption("e6", Application.shared().getString(R.string.Zen_practiceMahasthamaprapta), 0, "", ZenOptionType.content.toTag()));
        contentOptions.add(new ZenOption("e7", Application.shared().getString(R.string.Zen_practiceNamoKsitigarbha), 0, "", ZenOptionType.content.toTag()));
        contentOptions.add(new ZenOption("e8", Application.shared().getString(R.string.Zen_practiceNamoMahasthamaprapta), 0, "", ZenOptionType.content.toTag()));
        contentOptions.add(new ZenOption("e9", Application.shared().getString(R.string.Zen_practiceNamoSakyamuniBuddha), 0, "", ZenOptionType.content.toTag()));
        contentOptions.add(new ZenOption("e10", Application.shared().getString(R.string.Zen_practiceNamoBhaisajyaguruTathagata), 0, "", ZenOptionType.content.toTag()));

        return contentOptions;
    }

    /**
     * Ids "c1" to "c7", all built with the type tag.
     */
    public static List<ZenOption> getContent2Options() {
        List<ZenOption> contentOptions = new ArrayList<>();
        contentOptions.add(new ZenOption("c1", Application.shared().getString(R.string.Zen_practiceGreatCompassionMantra), 0, "", ZenOptionType.type.toTag()));
        contentOptions.add(new ZenOption("c2", Application.shared().getString(R.string.Zen_practiceCandiMantra), 0, "", ZenOptionType.type.toTag()));
        contentOptions.add(new ZenOption("c3", Application.shared().getString(R.string.Zen_practiceSixSyllableMantra), 0, "", ZenOptionType.type.toTag()));
        contentOptions.add(new ZenOption("c4", Application.shared().getString(R.string.Zen_practiceVairocanaMantra), 0, "", ZenOptionType.type.toTag()));
        contentOptions.add(new ZenOption("c5", Application.shared().getString(R.string.Zen_practiceManjusriMantra), 0, "", ZenOptionType.type.toTag()));
        contentOptions.add(new ZenOption("c6", Application.shared().getString(R.string.Zen_practiceHeartSutraMantra), 0, "", ZenOptionType.type.toTag()));
        contentOptions.add(new ZenOption("c7", Application.shared().getString(R.string.Zen_practiceGuruMantra), 0, "", ZenOptionType.type.toTag()));
        return contentOptions;
    }

    /**
     * Ids "d1" to "d7", all built with the content tag.
     */
    public static List<ZenOption> getContent3Options() {
        List<ZenOption> contentOptions = new ArrayList<>();
        contentOptions.add(new ZenOption("d1", Application.shared().getString(R.string.Zen_practicePrajnaHeartSutra), 0, "", ZenOptionType.content.toTag()));
        contentOptions.add(new ZenOption("d2", Application.shared().getString(R.string.Zen_practiceDiamondSutra), 0, "", ZenOptionType.content.toTag()));
        contentOptions.add(new ZenOption("d3", Application.shared().getString(R.string.Zen_practicePumenSutra), 0, "", ZenOptionType.content.toTag()));
        contentOptions.add(new ZenOption("d4", Application.shared().getString(R.string.Zen_practiceAvatamsakaSutra), 0, "", ZenOptionType.content.toTag()));
        contentOptions.add(new ZenOption("d5", Application.shared().getString(R.string.Zen_practiceShurangamaSutra), 0, "", ZenOptionType.content.toTag()));
        contentOptions.add(new ZenOption("d6", Application.shared().getString(R.string.Zen_practiceBhaisajyaguruSutra), 0, "", ZenOptionType.content.toTag()));
        contentOptions.add(new ZenOption("d7", Application.shared().getString(R.string.Zen_practiceKsitigarbhaSutra), 0, "", ZenOptionType.content.toTag()));
        return contentOptions;
    }

    /**
     * The ids are dialing prefixes including the plus sign, and the names come from per-prefix
     * string resources.
     */
    public static List<ZenOption> getTimeZoneOptions() {
        List<ZenOption> listZoneOptions = new ArrayList<>();
        listZoneOptions.add(new ZenOption("+60", Application.shared().getString(R.string.Login_areaCountyCode60)));
        listZoneOptions.add(new ZenOption("+66", Application.shared().getString(R.string.Login_areaCountyCode66)));
        listZoneOptions.add(new ZenOption("+86", Application.shared().getString(R.string.Login_areaCountyCode86)));
        listZoneOptions.add(new ZenOption("+886", Application.shared().getString(R.string.Login_areaCountyCode886)));
        return listZoneOptions;
    }

    public boolean isPrivacyOpen() {
        // Exact, case-sensitive match on "open". Any other id, including "restricted", yields
        // false.
        if (realmGet$id().equals("open")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Produces the same two ids as getPrivacyOptions, so the result can be located in that list
     * with getIndexWith.
     */
    public static ZenOption getPrivacyOption(boolean isOpen) {
        if (isOpen)
            return new ZenOption("open", Application.shared().getString(R.string.Activity_activityPrivacyPublic));
        else
            return new ZenOption("restricted", Application.shared().getString(R.string.Activity_activityPrivacyPrivate));
    }

    public static List<ZenOption> getPrivacyOptions() {
        List<ZenOption> privacyOptions = new ArrayList<>();
        privacyOptions.add(new ZenOption("open", Application.shared().getString(R.string.Activity_activityPrivacyPublic)));
        privacyOptions.add(new ZenOption("restricted", Application.shared().getString(R.string.Activity_activityPrivacyPrivate)));
        return privacyOptions;
    }

    public static List<ZenOption> getBeadsOptions() {
        List<ZenOption> beadsOptions = new ArrayList<>();
        // Eleven entries, ids "10" to "20". The count is passed both as the plural quantity and as
        // the format argument, so the label's grammar follows the number.
        for (int i = 10; i<=20; i++) {
            String name = Application.shared().getResources().getQuantityString(R.plurals.Common_beads, i, i);
            ZenOption option = new ZenOption(String.valueOf(i), name);
            beadsOptions.add(option);
        }
        return beadsOptions;
    }

    public static List<ZenOption> getGoalSteps() {
        List<ZenOption> result = new ArrayList<>();
        // 100 entries from 1,000 to 100,000 steps. The id is the raw number and the label is the
        // MathHelper display form plus the step unit.
        for (int i = 1; i<=100; i++) {
            int step = i* 1000;
            String displayGoal = MathHelper.shared().displayNumber(step);
            ZenOption option = new ZenOption(String.valueOf(step), displayGoal + Helper.getStepUnit());
            result.add(option);
        }
        return result;
    }

    public static List<ZenOption> getCalories() {
        List<ZenOption> result = new ArrayList<>();
        // 100 entries from 100 to 10,000 in steps of 100, each labeled with the kilocalorie unit.
        for (int i = 1; i<=100; i++) {
            int cal = i * 100;
            String displayCal = MathHelper.shared().displayNumber(cal);
            ZenOption option = new ZenOption(String.valueOf(cal), displayCal + Application.shared().getString(R.string.Common_unitKiloCal));
            result.add(option);
        }
        return result;
    }

    public static List<ZenOption> getDistances() {
        List<ZenOption> result = new ArrayList<>();
        // 100 entries with raw values 1,000 to 100,000. The label is whatever
        // Helper.formatDistance makes of that value, and the id keeps the raw value.
        for (int i = 1; i<=100; i++) {
            int distance = i * 1000;
            CharSequence displayDistance = Helper.formatDistance(distance);
            ZenOption option = new ZenOption(String.valueOf(distance), displayDistance.toString());
            result.add(option);
        }
        return result;
    }

    public static List<ZenOption> getRotations() {
        List<ZenOption> result = new ArrayList<>();
        // 100 entries from 100 to 10,000 in steps of 100, labeled with the times unit.
        for (int i = 1; i<=100; i++) {
            int rotation = i* 100;
            String displayRotation = MathHelper.shared().displayNumber(rotation);
            ZenOption option = new ZenOption(String.valueOf(rotation), displayRotation + Helper.getZenTimesUnit());
            result.add(option);
        }
        return result;
    }

    public static List<ZenOption> getHeightOptions() {
        List<ZenOption> result = new ArrayList<>();
        // 166 entries, ids "90" to "255" inclusive.
        for (int i = 90; i<=255; i++) {
           ZenOption option = new ZenOption(String.valueOf(i), String.valueOf(i) + Application.shared().getString(R.string.Common_unitHeight));
           result.add(option);
        }
        return result;
    }

    public static List<ZenOption> getWeightOptions() {
        List<ZenOption> result = new ArrayList<>();
        // 291 entries, ids "10" to "300" inclusive.
        for (int i = 10; i<=300; i++) {
            ZenOption option = new ZenOption(String.valueOf(i), String.valueOf(i) + Application.shared().getString(R.string.Common_unitWeight));
            result.add(option);
        }
        return result;
    }

    public static List<ZenOption> getTargetOptions() {
        List<ZenOption> options = new ArrayList<>();
        // Order matters: DEFAULT_ZEN_OPTION_TARGET takes index 0.
        options.add(new ZenOption(GOAL_TYPE_NONE, Application.shared().getString(R.string.Common_notSpecified)));
        options.add(new ZenOption(GOAL_TYPE_TIME, Application.shared().getString(R.string.Common_time)));
        options.add(new ZenOption(GOAL_TYPE_TIMES, Application.shared().getString(R.string.Zen_count)));

        return options;
    }

    /**
     * The first two entries of getTargetOptions, without GOAL_TYPE_TIMES.
     */
    public static List<ZenOption> getTargetOptionsWithoutTimesOption() {
        List<ZenOption> options = new ArrayList<>();
        options.add(new ZenOption(GOAL_TYPE_NONE, Application.shared().getString(R.string.Common_notSpecified)));
        options.add(new ZenOption(GOAL_TYPE_TIME, Application.shared().getString(R.string.Common_time)));
        return options;
    }

    public static List<ZenOption> getReverseOptions() {
        List<ZenOption> options = new ArrayList<>();
        // Fixed labels with ids "1" to "5". None uses "-1", the id of DEFAULT_REVERSE.
        options.add(new ZenOption("1", "Alex Tan"));
        options.add(new ZenOption("2", "Mei Chen"));
        options.add(new ZenOption("3", "Sam Wong"));
        options.add(new ZenOption("4", "\u91d1\u57ce\u6b66"));
        options.add(new ZenOption("5", "\u5289\u7684\u83ef"));

        return options;
    }

    public static List<ZenOption> getGenderOptions() {
        List<ZenOption> options = new ArrayList<>();
        // Ids come from Gender.toTag() and labels from Gender.toString().
        options.add(new ZenOption(Gender.female.toTag(), Gender.female.toString()));
        options.add(new ZenOption(Gender.male.toTag(), Gender.male.toString()));
        return options;
    }

    @SuppressLint("ResourceType")
    public static List<ZenOption> getEventIntervalOptions(final Date date) {
        List<ZenOption> options = new ArrayList<>();


        // Ids are millisecond offsets as strings. "-1" means no reminder and "0" means at the
        // event time, and these two are always present.
        options.add(new ZenOption(String.valueOf(-1), Application.shared().getString(R.string.Main_none)));
        options.add(new ZenOption(String.valueOf(0), Application.shared().getString(R.string.Main_eventOccurTime)));

        Date now = new Date();
        // Milliseconds from now until the date. A date in the past gives a negative diff, so only
        // the two entries above are returned.
        long diff = date.getTime() - now.getTime();
        // Each offset is offered only when the event is strictly further away than that offset.
        // For example, an event 20 minutes ahead (diff 1,200,000) gets 300000 and 900000 but not
        // 1800000, and an event exactly 5 minutes ahead gets neither.
        if (diff > 300000L)
            options.add(new ZenOption(String.valueOf(300000L),
                    String.format(Locale.getDefault(), Application.shared().getResources().getQuantityString(R.plurals.Main_minutesAgo, 5, 5))));
        if (diff > 900000L)
            options.add(new ZenOption(String.valueOf(900000L),
                    String.format(Locale.getDefault(), Application.shared().getResources().getQuantityString(R.plurals.Main_minutesAgo, 15, 15))));
        if (diff > 1800000L)
            options.add(new ZenOption(String.valueOf(1800000L),
                    String.format(Locale.getDefault(), Application.shared().getResources().getQuantityString(R.plurals.Main_minutesAgo, 30, 30))));
        if (diff > 3600000L)
            options.add(new ZenOption(String.valueOf(3600000L),
                    String.format(Locale.getDefault(), Application.shared().getResources().getQuantityString(R.plurals.Main_hoursAgo, 1, 1))));
        if (diff > 7200000L)
            options.add(new ZenOption(String.valueOf(7200000L),
                    String.format(Locale.getDefault(), Application.shared().getResources().getQuantityString(R.plurals.Main_hoursAgo, 2, 2))));
        if (diff > 86400000L)
            options.add(new ZenOption(String.valueOf(86400000L),
                    String.format(Locale.getDefault(), Application.shared().getResources().getQuantityString(R.plurals.Main_daysAgo, 1, 1))));
        if (diff > 172800000L)
            options.add(new ZenOption(String.valueOf(172800000L),
                    String.format(Locale.getDefault(), Application.shared().getResources().getQuantityString(R.plurals.Main_daysAgo, 2, 2))));
        // The largest offset here is 604800000, and the labels use the minute, hour, day and week
        // plural resources with the matching quantity.
        if (diff > 604800000L)
            options.add(new ZenOption(String.valueOf(604800000L),
                    String.format(Locale.getDefault(), Application.shared().getResources().getQuantityString(R.plurals.Main_aWeekAgo, 1, 1))));


        return options;
    }

    public static List<ZenOption> getAlldayllEventIntervalOptions(final Date date) {
        List<ZenOption> options = new ArrayList<>();


        // Only "-1" is unconditional in the all-day list. There is no at-event-time entry here.
        options.add(new ZenOption(String.valueOf(-1), Application.shared().getString(R.string.Main_none)));

        Date now = new Date();

        long diff = date.getTime() - now.getTime();
        long allDayTime = now.getTime() + 54000000;
        long lBound = 54000000;
        // Offers 54000000 with the day-before label when the event is further away than that. The
        // next threshold is 54000000 + 86400000 = 140400000, which is exactly the value
        // getAllEventIntervalOption matches for its two-day entry.
        if (diff > lBound)
            options.add(new ZenOption(String.valueOf(lBound),
                    Application.shared().getString(R.string.Main_eventADayAgo)));

        // For example, an event 172,800,000 ms ahead passes this check and the one above, fails
        // the 604800000 check, and yields three options.
        if (diff > lBound + 86400000)
            options.add(new ZenOption(String.valueOf(lBound + 86400000),
                    Application.shared().getString(R.string.Main_eventTwoDayAgo)));

        if (diff > 604800000L)
            options.add(new ZenOption(String.valueOf(604800000L),
                    Application.shared().getString(R.string.Main_eventAWeekAgo)));


        Logger.d("getAlldayllEventIntervalOptions interval: 604800000, diff: " + diff + ", getDate: " + date + ", now.getHours(): " + now.getHours());


        return options;
    }

    @SuppressLint("ResourceType")
    public static ZenOption getEventIntervalOption(long interval) {
        // Maps an offset produced by getEventIntervalOptions back to the same id and label. Any
        // other value, including -1, falls through to the none option.
        if (interval == 0L)
            return new ZenOption(String.valueOf(0), Application.shared().getString(R.string.Main_eventOccurTime));
        else if (interval == 300000L)
            return new ZenOption(String.valueOf(interval),
                    String.format(Locale.getDefault(), Application.shared().getResources().getQuantityString(R.plurals.Main_minutesAgo, 5, 5)));

        else if (interval == 900000L)
            return new ZenOption(String.valueOf(interval),
                    String.format(Locale.getDefault(), Application.shared().getResources().getQuantityString(R.plurals.Main_minutesAgo, 15, 15)));
        else if (interval == 1800000L)
            return new ZenOption(String.valueOf(interval),
                    String.format(Locale.getDefault(), Application.shared().getResources().getQuantityString(R.plurals.Main_minutesAgo, 30, 30)));
        else if (interval == 3600000L)
            return new ZenOption(String.valueOf(interval),
                    String.format(Locale.getDefault(), Application.shared().getResources().getQuantityString(R.plurals.Main_hoursAgo, 1, 1)));
        else if (interval == 7200000L)
            return new ZenOption(String.valueOf(interval),
                    String.format(Locale.getDefault(), Application.shared().getResources().getQuantityString(R.plurals.Main_hoursAgo, 2, 2)));
        else if (interval == 86400000L)
            return new ZenOption(String.valueOf(interval),
                    String.format(Locale.getDefault(), Application.shared().getResources().getQuantityString(R.plurals.Main_daysAgo, 1, 1)));
        else if (interval == 172800000L)
            return new ZenOption(String.valueOf(interval),
                    String.format(Locale.getDefault(), Application.shared().getResources().getQuantityString(R.plurals.Main_daysAgo, 2, 2)));
        else if (interval == 604800000L)
            return new ZenOption(String.valueOf(interval),
                    String.format(Locale.getDefault(), Application.shared().getResources().getQuantityString(R.plurals.Main_aWeekAgo, 1, 1)));
        // Unmatched intervals get id "-1", the same as the none entry in the list builders, so
        // getIndexWith finds it there.
        return new ZenOption(String.valueOf(-1), Application.shared().getString(R.string.Main_none));
    }

    /**
     * Counterpart of getAlldayllEventIntervalOptions: matches only 54000000, 140400000 and
     * 604800000, and anything else becomes the "-1" none option.
     */
    public static ZenOption getAllEventIntervalOption(long interval) {
        if (interval == 54000000L)
            return new ZenOption(String.valueOf(interval), Application.shared().getString(R.string.Main_eventADayAgo));
        else if (interval == 140400000L)
            return new ZenOption(String.valueOf(interval), Application.shared().getString(R.string.Main_eventTwoDayAgo));
        else if (interval == 604800000L)
            return new ZenOption(String.valueOf(interval), Application.shared().getString(R.string.Main_eventAWeekAgo));

        return new ZenOption(String.valueOf(-1), Application.shared().getString(R.string.Main_none));
    }

    @Override
    public void create(@Nullable OnBasicCallback callback) {
        // create and update differ only in the boolean passed to RealmManager.save: false here and
        // true in update().
        RealmManager.shared().save(this, false, callback);
    }

    @Override
    public void update(@Nullable OnBasicCallback callback) {
        RealmManager.shared().save(this, true, callback);
    }

    @Override
    public void delete(@Nullable OnBasicCallback callback) {
        // Deletes this instance from the ZenOption class through RealmManager, reporting the
        // result to the callback.
        RealmManager.shared().delete(this, ZenOption.class, callback);
    }

    public static void fetchTimeOptions(@Nullable OnFetchCallback<ZenOption> callback) {
        RealmManager.shared().fetchItems(ZenOption.class, "zenOptionType", ZenOptionType.time.toTag(), callback);
    }

    public static void fetchSoundOptions(@Nullable OnFetchCallback<ZenOption> callback) {
        RealmManager.shared().fetchItems(ZenOption.class, "zenOptionType", ZenOptionType.sound.toTag(), callback);
    }

    public static void fetchTypeOptions(@Nullable OnFetchCallback<ZenOption> callback) {
        RealmManager.shared().fetchItems(ZenOption.class, "zenOptionType", ZenOptionType.type.toTag(), callback);
    }
    public static void fetchContentOptions(@Nullable OnFetchCallback<ZenOption> callback) {
        RealmManager.shared().fetchItems(ZenOption.class, "zenOptionType", ZenOptionType.content.toTag(), callback);
    }

    /**
     * Accessors behind every getter and constructor. Realm's generated proxy subclass overrides
     * them on managed instances, so routing access through them lets the public getters work for
     * both managed and unmanaged objects.
     */
    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public int realmGet$optionType() {
        return optionType;
    }

    @Override
    public String realmGet$zenOptionType() {
        return zenOptionType;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$optionType(int optionType) {
        this.optionType = optionType;
    }

    @Override
    public void realmSet$zenOptionType(String zenOptionType) {
        this.zenOptionType = zenOptionType;
    }
}
