/*
 * Holds a user's targets for steps, calories, distance, zen time and rotations as a Realm object,
 * using -1 in each field to mean "not set". The plain getters turn -1 into 0 for steps, calories
 * and distance, while the AsZenOption getters replace 0 or -1 with a default and pair the number
 * with a unit label for display. Every setter runs its assignment as a Runnable through
 * RealmManager.realmTransaction, since a managed Realm object can only change inside a write
 * transaction.
 */
package com.jalrivan.main.model;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.util.helper.Helper;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

@RealmClass
public class Goal extends RealmObject {

    private int steps;
    public int getSteps() {
        // Maps the unset marker -1 to 0; getZenTime and getRotations have no such mapping and can
        // return -1.
        if (steps == -1) return 0;
        return steps;
    }
    /**
     * Example: steps -1 makes getSteps return 0, so the option is built from DEFAULT_STEPS, giving
     * the value "10000" and that number followed by Helper.getStepUnit(); any other count, such as
     * 8000, is used as is.
     */
    public ZenOption getStepsAsZenOption() {
        if (getSteps() == 0 || getSteps() == -1) {
            return ZenOption.build(String.valueOf(DEFAULT_STEPS), String.valueOf(DEFAULT_STEPS) + Helper.getStepUnit());
        } else {
            return ZenOption.build(String.valueOf(steps), String.valueOf(steps) + Helper.getStepUnit());
        }
    }

    public void setSteps(final int steps) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Goal.this.steps = steps;
            }
        };
        // The field must change inside the transaction; assigning it directly on a managed object
        // outside one would fail.
        RealmManager.shared().realmTransaction(runnable);
    }

    private int cal;
    public int getCalorie() {
        if (cal == -1) return 0;
        return cal;
    }
    public ZenOption getCalorieAsZenOption() {
        // Checks the field directly rather than calling getCalorie, with the same effect: 0 or -1
        // falls back to DEFAULT_CALORIE, 300, labelled with the kilocalorie unit string.
        if (cal == 0 || cal == -1) {
            return ZenOption.build(String.valueOf(DEFAULT_CALORIE), String.valueOf(DEFAULT_CALORIE) + Application.shared().getString(R.string.Common_unitKiloCal));
        } else {
            return ZenOption.build(String.valueOf(cal), String.valueOf(cal) + Application.shared().getString(R.string.Common_unitKiloCal));
        }
    }

    public void setCal(final int cal) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Goal.this.cal = cal;
            }
        };
        RealmManager.shared().realmTransaction(runnable);
    }

    private int disance;
    public int getDisance() {
        if (disance == -1) return 0;
        return disance;
    }
    public ZenOption getDistanceAsZenOption() {
        if (disance == 0 || disance == -1) {
            return ZenOption.build(String.valueOf(DEFAULT_DISTANCE), String.valueOf(DEFAULT_DISTANCE) + Application.shared().getString(R.string.Common_unitMeter));
        } else {
            return ZenOption.build(String.valueOf(disance), String.valueOf(disance) + Application.shared().getString(R.string.Common_unitMeter));
        }
    }

    public void setDistance(final int distance) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Goal.this.disance = distance;
            }
        };
        RealmManager.shared().realmTransaction(runnable);
    }

    private int zenTime;
    public int getZenTime() { return zenTime; }
    public void setZenTime(final int time) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Goal.this.zenTime = time;
            }
        };
        RealmManager.shared().realmTransaction(runnable);
    }

    private int rotations;
    public int getRotations() { return rotations; }
    /**
     * getQuantityString uses the count both to choose the plural form of the beads string and as
     * its format argument; 0 or -1 falls back to DEFAULT_ROTATIONS, 500.
     */
    public ZenOption getRotationsAsZenOption() {
        if (rotations == 0 || rotations == -1) {
            return ZenOption.build(String.valueOf(DEFAULT_ROTATIONS), Application.shared().getResources().getQuantityString(R.plurals.Common_beads, DEFAULT_ROTATIONS, DEFAULT_ROTATIONS));
        } else {
            return ZenOption.build(String.valueOf(rotations), Application.shared().getResources().getQuantityString(R.plurals.Common_beads, rotations, rotations));
        }
    }
    public void setRotations(int rotations) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Goal.this.rotations = rotations;
            }
        };
        RealmManager.shared().realmTransaction(runnable);
    }





    public static final int UNIT_OF_STEPS       = 1000;
    public static final int UNIT_OF_CALORIE     = 100;
    public static final int UNIT_OF_DISTANCE    = 1000;
    public static final int UNIT_OF_ROTATIONS   = 100;

    public static final int RANGE_MIN_GOAL   = 1;
    public static final int RANGE_MAX_GOAL   = 100;

    public static final int DEFAULT_STEPS       = 10000;
    public static final int DEFAULT_CALORIE     = 300;
    public static final int DEFAULT_DISTANCE    = 10000;
    public static final int DEFAULT_ROTATIONS   = 500;
    public static final int DEFAULT_ZEN_TIME    = 60;



    public Goal() {
        // A new Goal starts with every field at -1, so each AsZenOption getter shows its default
        // until a setter stores a value.
        this(-1, -1, -1, -1, -1);
    }

    public Goal(int steps, int calorie, int distance, int zenTime, int rotations) {
        this.steps = steps;
        this.cal = calorie;
        this.disance = distance;
        this.zenTime = zenTime;
        this.rotations = rotations;
    }

    /**
     * Same as the five-argument constructor; the argument order is steps, calorie, distance,
     * zenTime, rotations.
     */
    public static Goal build(int steps, int calorie, int distance, int zenTime, int rotations) {
        return new Goal(steps, calorie, distance, zenTime, rotations);
    }
}
