/*
 * Models one training session in two forms, a Gson-mapped object for the REST API and the
 * TrainingTypeEnum that interprets its trainingType string. The enum converts between three
 * representations: the wire names parsed by getType and produced by toString, the "ty1"–"ty4"
 * option codes used by getTrainingType and getZenOption, and localized display names read from
 * Application string resources. A record is built either from raw strings or from a Zen session.
 * The Zen path turns start and end times into UTC strings through DateHelper and chooses the wire
 * type from the Zen's type tag. Readers turn the strings back into Date values and enum constants,
 * and any null or unrecognized type falls back to meditation.
 */
package com.jalrivan.main.model.gson;

import android.support.annotation.Nullable;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.enumeration.ZenOptionType;
import com.jalrivan.main.enumeration.ZenType;
import com.jalrivan.main.model.Zen;
import com.jalrivan.main.model.ZenOption;
import com.jalrivan.main.util.helper.DateHelper;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * TrainingRecord Relative Object
 *
 */
public class TrainingRecord {

    /**
     * Value of trainingType field for REST API
     */
    public enum TrainingTypeEnum {

        /**
         * Zen sitting
         */
        meditation,

        /**
         * Buddha Name
         */
        buddha_name,

        /**
         * Buddha Mantra
         */
        buddha_mantra,

        /**
         * Buddha Sutra
         */
        buddha_sutra;

        /**
         * Parses the wire name; for example "buddha_sutra" gives buddha_sutra, while null or an
         * unknown value such as "yoga" gives meditation, so the result is never null.
         */
        public static TrainingTypeEnum getType(String type) {
            if (type==null)
                return meditation;

            if (type.equals("meditation")) {
                return meditation;
            } else if (type.equals("buddha_name")) {
                return buddha_name;
            } else if (type.equals("buddha_mantra")) {
                return buddha_mantra;
            } else if (type.equals("buddha_sutra")) {
                return buddha_sutra;
            }
            else {
                return meditation;
            }
        }

        /**
         * Maps option codes back to constants: ty1 name, ty2 mantra, ty3 sutra, ty4 meditation;
         * any other code also yields meditation.
         */
        public static TrainingTypeEnum getTrainingType(String trainingType)
        {
            if (trainingType.equals("ty1"))
            {
                return buddha_name;
            } else if (trainingType.equals("ty2"))
            {
                return buddha_mantra;
            } else if (trainingType.equals("ty3"))
            {
                return buddha_sutra;
            } else if (trainingType.equals("ty4"))
            {
                return meditation;
            } else {
                return meditation;
            }
        }

        /**
         * Inverse of getTrainingType: each constant's ZenOption carries the code that
         * getTrainingType maps back to that same constant, for example buddha_mantra uses "ty2".
         * Change both methods together.
         */
        public ZenOption getZenOption(){

            switch (this)
            {
                case meditation:
                    return new ZenOption("ty4", Application.shared().getString(R.string.Zen_meditationTitle), 0, "", ZenOptionType.type.toTag());
                case buddha_name:
                    return new ZenOption("ty1", Application.shared().getString(R.string.Zen_practiceBuddhaName), 0, "", ZenOptionType.type.toTag());
                case buddha_mantra:
                    return new ZenOption("ty2", Application.shared().getString(R.string.Zen_practiceBuddhaMantra), 0, "", ZenOptionType.type.toTag());
                case buddha_sutra:
                    return new ZenOption("ty3", Application.shared().getString(R.string.Zen_practiceSutra), 0, "", ZenOptionType.type.toTag());
                default:
                    return new ZenOption("ty4", Application.shared().getString(R.string.Zen_meditationTitle), 0, "", ZenOptionType.type.toTag());
            }
        }

        /**
         * Only meditation maps to ZenType.meditation; the three chant or sutra types all count as
         * ZenType.practice.
         */
        public ZenType getZenType(){
            if (this.equals(meditation)){
                return ZenType.meditation;
            } else {
                return ZenType.practice;
            }
        }

        /**
         * Each string equals the constant's own name, so getType(x.toString()) returns x for every
         * constant; the wire format depends on that round trip.
         */
        @Override
        public String toString(){
            switch (this)
            {
                case meditation:
                    return "meditation";
                case buddha_name:
                    return "buddha_name";
                case buddha_mantra:
                    return "buddha_mantra";
                case buddha_sutra:
                    return "buddha_sutra";
                default:
                    return "meditation";
            }
        }

        /**
         * Uses the same string resources as getZenOption, so a practice shows the same label in
         * both places.
         */
        public String toName(){
            switch (this)
            {
                case meditation:
                    return Application.shared().getString(R.string.Zen_meditationTitle);
                case buddha_name:
                    return Application.shared().getString(R.string.Zen_practiceBuddhaName);
                case buddha_mantra:
                    return Application.shared().getString(R.string.Zen_practiceBuddhaMantra);
                case buddha_sutra:
                    return Application.shared().getString(R.string.Zen_practiceSutra);
                default:
                    return Application.shared().getString(R.string.Zen_meditationTitle);
            }
        }

        public boolean isMeditation()
        {
            return this.equals(meditation);
        }
    }

    /**
     * Assigned by the server; constructors never set it, so a record built locally has a null id
     * until setId or deserialization.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("started_at")
    private String startedAt;

    @SerializedName("ended_at")
    private String endedAt;

    @SerializedName("training_type")
    private String trainingType;

    @SerializedName("training_content")
    private String trainingContent;

    /**
     * An int copied from Zen.getDuration; its unit is whatever that method returns.
     */
    @SerializedName("duration")
    private int duration;

    @SerializedName("times")
    private int times;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("updated_at")
    private String updatedAt;

    /**
     * Instantiates a new TrainingRecord.
     */
    public TrainingRecord() { }

    /**
     * Instantiates a new TrainingRecord.
     *
     * @param startedAt Time when started.
     * @param endedAt Time when stopped.
     * @param trainingType Type of training.
     * @param trainingContent Content of training.
     * @param duration Duration of training.
     * @param times Practice times
     */
    public TrainingRecord(String startedAt, String endedAt,
                          String trainingType, String trainingContent,
                          int duration, int times) {
        this.startedAt = startedAt;
        this.endedAt = endedAt;
        this.trainingType = trainingType;
        this.trainingContent = trainingContent;
        this.duration = duration;
        this.times = times;
    }

    public TrainingRecord(Zen zen)
    {
        // Runs the empty constructor first, so id, createdAt and updatedAt stay null for sessions
        // built from a Zen.
        this();
        // Both times are turned into UTC strings here, and getStartedAtAsDate and getEndedAtAsDate
        // parse them back through the same DateHelper.
        this.startedAt = DateHelper.shared().getUTCString(zen.getStartTime());
        this.endedAt = DateHelper.shared().getUTCString(zen.getEndTime());
        // If the Zen's type matches neither tag, trainingType stays null, and getTrainingTypeEnum
        // later reads that as meditation.
        if (zen.getType() == ZenType.meditation.toTag())
            this.trainingType = TrainingTypeEnum.meditation.toString();
        else if (zen.getType() == ZenType.practice.toTag()) {
            // Practice sessions pass their own type string through getType and toString, so an
            // unknown value is stored as "meditation" rather than kept as it is.
            this.trainingType = TrainingTypeEnum.getType(zen.getTrainingType()).toString();
        }
        this.trainingContent = zen.getTrainingContent();
        this.duration = zen.getDuration();
        // getRotations is narrowed with an int cast to fit the times field.
        this.times = (int)zen.getRotations();
    }

    public static TrainingRecord build(String startedAt, String endedAt,
                                       String trainingType, String trainingContent,
                                       int duration, int times){
        return new TrainingRecord(startedAt, endedAt, trainingType, trainingContent, duration, times);
    }

    @Nullable
    public static TrainingRecord build(@Nullable Zen zen)
    {
        // Null in gives null out, hence @Nullable; any other Zen goes through the Zen constructor.
        if (zen==null)
            return null;
        return new TrainingRecord(zen);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStartedAt() {
        return startedAt;
    }

    public Date getStartedAtAsDate()
    {
        return DateHelper.shared().getDateFromUTC(startedAt);
    }

    public void setStartedAt(String startedAt) {
        this.startedAt = startedAt;
    }

    public String getEndedAt() {
        return endedAt;
    }

    public Date getEndedAtAsDate()
    {
        return DateHelper.shared().getDateFromUTC(endedAt);
    }

    public void setEndedAt(String endedAt) {
        this.endedAt = endedAt;
    }

    public String getTrainingType() {
        return trainingType;
    }

    /**
     * Always returns a constant: a null or unknown trainingType becomes meditation through
     * getType.
     */
    public TrainingTypeEnum getTrainingTypeEnum()
    {
        return TrainingTypeEnum.getType(this.trainingType);
    }

    public void setTrainingType(String trainingType) {
        this.trainingType = trainingType;
    }

    public String getTrainingContent() {
        return trainingContent;
    }

    public void setTrainingContent(String trainingContent) {
        this.trainingContent = trainingContent;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Gives the same answer as getTrainingTypeEnum().isMeditation(), so records whose type is null
     * or unrecognized also count as meditation.
     */
    public boolean isMeditation(){
        if(getTrainingTypeEnum().equals(TrainingTypeEnum.meditation)){
            return true;
        } else {
            return false;
        }
    }
}
