/*
 * Stores one weekday number as a Realm object and turns it into a single-bit flag for repeat
 * settings. The object is parcelled as that one int.
 */
package com.jalrivan.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.DayRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

@RealmClass
public class Day extends RealmObject implements Parcelable, DayRealmProxyInterface {

    /**
     * The day number. getRepeatValue gives a non-zero flag only for 1 through 7.
     */
    int day;
    public int getDay() {
        return realmGet$day();
    }

    public Day(){

    }

    public Day(int value){
        realmSet$day(value);
    }

    public Day(Parcel in){
        realmSet$day(in.readInt());
    }

    // day values 1..7 map to bit flags 2^1..2^7
    public int getRepeatValue(){
        // Any value outside 1 to 7 leaves the result at 0, and bit 0 is never used. For example,
        // day 3 gives 8 and day 7 gives 128, so each valid day has its own bit.
        int value = 0;
        switch(this.realmGet$day()){
            case 1:
                value = (int)Math.pow(2, 1);
                break;
            case 2:
                value = (int)Math.pow(2, 2);
                break;
            case 3:
                value = (int)Math.pow(2, 3);
                break;
            case 4:
                value = (int)Math.pow(2, 4);
                break;
            case 5:
                value = (int)Math.pow(2, 5);
                break;
            case 6:
                value = (int)Math.pow(2, 6);
                break;
            case 7:
                value = (int)Math.pow(2, 7);
                break;
        }
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the day number, which Day(Parcel) reads back.
        dest.writeInt(this.realmGet$day());
    }

    public static final Creator<Day> CREATOR = new Creator<Day>() {
        @Override
        public Day createFromParcel(Parcel in) {
            return new Day(in);
        }

        @Override
        public Day[] newArray(int size) {
            return new Day[size];
        }
    };

    @Override
    public int realmGet$day() {
        return day;
    }

    @Override
    public void realmSet$day(int day) {
        this.day = day;
    }
}
