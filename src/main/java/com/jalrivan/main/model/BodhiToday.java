/*
 * Keeps one Realm record per day of laps (rotations) and the bead total they stand for, along with
 * a sync flag and a goal-notification flag. Records are built from a device packet, a realtime
 * response or a health record. The first two add laps carried over from a same-day recount and
 * take their bead total from BeadsHistory.calculateBeadsCount. update merges a built record into
 * the stored record for the same day, clears its sync flag and may send the goal notification.
 * fetchUnSyncData and markAsSynced then read and set that flag.
 */
package com.jalrivan.main.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.SystemManager;
import com.jalrivan.main.model.gson.HealthRecord;
import com.jalrivan.main.receiver.GoalNotifyReceiver;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.helper.Helper;
import com.jalrivan.main.util.protocol.DatabaseProtocol;
import com.jalrivan.main.util.protocol.FetchableProtocol;
import com.jalrivan.main.util.protocol.SynchronizationProtocol;

import jalrivan.com.core.command.sync.packet.BodhiPacket;
import jalrivan.com.core.response.RealTimeBodhiResponse;
import jalrivan.com.core.util.DIErrorCode;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import io.realm.RealmObject;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

// Bodhi Day
public class BodhiToday extends RealmObject implements FetchableProtocol<BodhiToday>, DatabaseProtocol, SynchronizationProtocol, Parcelable
{
    /**
     * The key is normally the day's start formatted as "yyyy-MM-dd", falling back to its epoch
     * milliseconds if formatting throws. Health-record builds use the record's own date string
     * instead.
     */
    @PrimaryKey
    String objectId;

    /**
     * Laps counted for the day; beadsCount holds the beads those laps represent.
     */
    int rotations;
    int beadsCount;
    Date date;


    /**
     * False after a device build and after update; true after a health-record build or
     * markAsSynced. fetchUnSyncData selects records on this flag.
     */
    boolean isSynchronized;
    /**
     * update sets this when it sends the goal notification, and updateTodayRotationsNotified
     * rewrites it on today's record.
     */
    boolean rotationNotified;


    public String getObjectId()
    {
        return objectId;
    }

    public int getRotations()
    {
        return rotations;
    }

    /**
     * Formats only the argument with the zen-times unit; none of this object's fields are read.
     */
    public CharSequence formatedRotataions(int totalRotation)
    {
        return Helper.getStringUsingSpannableString(totalRotation, Helper.getZenTimesUnit());
    }

    /**
     * Multiplies the stored laps by the beads per lap passed in, e.g. 3 laps × 108 = 324.
     */
    public int getTotalRotations(int oneRotationBeadsCount)
    {
        return rotations * oneRotationBeadsCount;
    }

    public Date getDate()
    {
        return date;
    }

    /**
     * Realm allows changes to a managed object's fields only inside a write transaction, so every
     * setter runs its assignment through realmTransaction.
     */
    public void setRotations(final int value)
    {
        Runnable transaction = new Runnable()
        {
            @Override
            public void run()
            {
                rotations = value;
            }
        };

        RealmManager.shared().realmTransaction(transaction);
    }

    public void setObjectId(final String value)
    {
        Runnable transaction = new Runnable()
        {
            @Override
            public void run()
            {
                objectId = value;
            }
        };

        RealmManager.shared().realmTransaction(transaction);
    }

    public void setDate(final Date value)
    {
        Runnable transaction = new Runnable()
        {
            @Override
            public void run()
            {
                date = value;
            }
        };

        RealmManager.shared().realmTransaction(transaction);
    }

    public boolean isRotationNotified()
    {
        return rotationNotified;
    }

    public void setRotationNotified(final boolean value)
    {
        Runnable transaction = new Runnable()
        {
            @Override
            public void run()
            {
                rotationNotified = value;
            }
        };

        RealmManager.shared().realmTransaction(transaction);
    }

    public int getBeadsCount()
    {
        return beadsCount;
    }

    public void setBeadsCount(final int value)
    {
        Runnable transaction = new Runnable()
        {
            @Override
            public void run()
            {
                beadsCount = value;
            }
        };

        RealmManager.shared().realmTransaction(transaction);
    }


    public boolean getIsSynchronized()
    {
        return isSynchronized;
    }

    public void setIsSynchronized(final boolean value)
    {
        Runnable transaction = new Runnable()
        {
            @Override
            public void run()
            {
                isSynchronized = value;
            }
        };

        RealmManager.shared().realmTransaction(transaction);
    }






    /**
     *  Building Block
     */
    public static BodhiToday build(BodhiPacket packet, Date date)
    {
        // Builds a day's record from a device packet, taking the packet's step count as laps.
        BodhiToday bodhi = new BodhiToday();

        // Only the hour is zeroed here and minutes and seconds survive. The try block below then
        // replaces both date and key with the exact day start.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        Date time = calendar.getTime();

        bodhi.objectId = String.valueOf(time.getTime());
        bodhi.date = time;
        bodhi.isSynchronized = false;
        bodhi.rotations = (int) packet.getSteps();

        // On the recount day, laps held in the recount base are added. For example, a base of 216
        // with 108 beads per lap adds 216 / 108 = 2; a zero base or zero bead count adds nothing.
        if (SystemManager.shared().checkRecountDateIsToday())
        {
            int beads = Device.current().getBeads();
            int baseLap = Application.shared().getRecountBaseBeads();
            // As in the live build: laps carried from the recount base are added.
            bodhi.rotations += baseLap > 0 && beads > 0 ? baseLap / beads : 0;
        }


        // date is moved to the day start before formatting, so the ParseException fallback key and
        // the bead calculation below both use the day start.
        try
        {
            date = DateHelper.shared().getDateBegin(date);
            bodhi.date = date;
            bodhi.objectId = DateHelper.shared().chineseDateToString(date,"yyyy-MM-dd");
        }
        catch (ParseException e)
        {
            bodhi.objectId = String.valueOf(date.getTime());
        }


        bodhi.isSynchronized = false;
        // The bead total comes from the day's BeadsHistory records, each stretch of laps priced at
        // the bead count stored for it.
        bodhi.beadsCount = BeadsHistory.calculateBeadsCount(bodhi.getRotations(), date);


        return bodhi;
    }

    public static BodhiToday build(RealTimeBodhiResponse response)
    {
        BodhiToday bodhi = new BodhiToday();

        // Realtime data always goes to today's record.
        Date date = DateHelper.shared().TodayBegin();

        if (SystemManager.shared().checkRecountDateIsToday())
        {
            int beads = Device.current().getBeads();
            int baseLap = Application.shared().getRecountBaseBeads();

            // Integer division drops a partial lap: a base of 250 with 108 beads per lap gives 2.
            int preLaps = beads > 0 ? baseLap / beads : 0;
            String logs = "fetchingRealtimeBodhiRunnable RealTimeBodhiResponse " + bodhi.getObjectId() + ", preLaps: " + preLaps + "，response : " + response.getTotalLaps();
            Logger.d(logs);
            // Applies the same recount addition as the packet builder, this time to the response's
            // total laps.
            bodhi.rotations = (int) (response.getTotalLaps()) + (baseLap > 0 && beads > 0 ? preLaps : 0);
        }
        else
        {
            bodhi.rotations = (int) (response.getTotalLaps());
        }

        try
        {
            bodhi.date = date;
            bodhi.objectId = DateHelper.shared().chineseDateToString(date,"yyyy-MM-dd");
        }
        catch (ParseException e)
        {
            bodhi.objectId = String.valueOf(date.getTime());
        }

        bodhi.isSynchronized = false;

        bodhi.beadsCount = BeadsHistory.calculateBeadsCount(bodhi.getRotations(), date);


        return bodhi;
    }

    public static BodhiToday build()
    {
        return new BodhiToday();
    }

    public static BodhiToday build(HealthRecord record)
    {
        BodhiToday bodhi = new BodhiToday();
        // date is parsed and moved to the day start, but the key is the record's date string
        // unchanged. Laps are zero, the bead count is copied from the record, and the record
        // counts as already synchronized.
        Date date = DateHelper.shared().stringToDate(record.getDate());
        date = DateHelper.shared().getDateBegin(date);
        Date now = new Date();

        bodhi.beadsCount = record.getBeadCounts();

        bodhi.date = date;
        bodhi.objectId = record.getDate();
        bodhi.isSynchronized = true;
        bodhi.rotations = 0;
        bodhi.rotationNotified = false;

        return bodhi;
    }




    /**
     *  Database Protocol
     */
    @Override
    public void create(@Nullable OnBasicCallback callback)
    {
        RealmManager.shared().save(this, false, callback);
    }


    @Override
    public void update(@Nullable OnBasicCallback cb)
    {
        // Looks up the stored record for this object's day. If one exists, its laps and beads are
        // overwritten from this object; otherwise this object itself is saved.
        fetchByDate(date, new OnFetchCallback<BodhiToday>()
        {
            @Override
            public void onSuccess(List<BodhiToday> arrays)
            {
                if(arrays.size() > 0)
                {
                    BodhiToday bodhi = arrays.get(0);
                    bodhi.setRotations(rotations);
                    bodhi.setBeadsCount(beadsCount);
                    bodhi.setIsSynchronized(false);   // Must set as false for synchronized

                    // A NullPointerException inside this block is swallowed so that the save below
                    // still runs.
                    try
                    {
                        // beads is the current laps times beads per lap, both from Device;
                        // shouldNotifyToday compares it with the user's goal.
                        int beads = Device.current().getCurrentRotations() * Device.current().getBeads();
                        if (Device.current().getCurrentRotations() > 0  && shouldNotifyToday(beads))
                        {
                            Logger.e("1. Should Notify Rotations: sendeRotationNotify");
                            bodhi.setRotationNotified(true);
                            GoalNotifyReceiver.sendeRotationNotify(beads);
                        }
                    }
                    catch (NullPointerException e)
                    {

                    }

                    // Saving with update=true matches on objectId, so the merged record replaces
                    // the stored one.
                    RealmManager.shared().save(bodhi, true, cb);
                }
                else
                {
                    BodhiToday bodhi = BodhiToday.this;
                    RealmManager.shared().save(bodhi, true, cb);
                }
            }

            @Override
            public void onFailure(@Nullable DIException error)
            {
                // A failed lookup still saves this object.
                BodhiToday bodhi = BodhiToday.this;
                RealmManager.shared().save(bodhi, true, cb);
            }
        });
    }


    @Override
    public void delete(@Nullable OnBasicCallback callback)
    {
        RealmManager.shared().delete(this, BodhiToday.class, callback);
    }


    /**
     *  Fetchable Protocol
     */
    @Override
    public void fetchFirst(@Nullable final OnSingleFetchCallback<BodhiToday> cb)
    {
        // Reports the first of today's records, which is the newest by date, or a NotFound error
        // when today has none.
        fetchToday(new OnFetchCallback<BodhiToday>()
        {
            @Override
            public void onSuccess(List<BodhiToday> arrays)
            {

                if(arrays.size() > 0)
                {
                    if (cb != null)
                        cb.onSuccess(arrays.get(0));
                }
                else
                {
                    if (cb!= null)
                        cb.onFailure(DIException.build(DIErrorCode.NotFound));
                }
            }

            @Override
            public void onFailure(@Nullable DIException error)
            {
                if (cb != null)
                    cb.onFailure(DIException.build(error));
            }
        });
    }


    @Override
    public void fetchToday(@Nullable OnFetchCallback<BodhiToday> callback)
    {
        // Passes today's start as the date value. Builders store day starts, so today's records
        // carry exactly that value.
        RealmManager.shared().fetchItems(BodhiToday.class, "date", DateHelper.shared().TodayBegin(), "date", Sort.DESCENDING, callback);
    }

    @Override
    public void fetchByDate(Date date, @Nullable OnFetchCallback<BodhiToday> callback)
    {
        Date beginDate;
        beginDate = DateHelper.shared().getDateBegin(date);
        // Runs the same lookup as fetchToday for any day, after moving the date to that day's
        // start.
        RealmManager.shared().fetchItems(BodhiToday.class, "date", beginDate, "date", Sort.DESCENDING, callback);
    }

    @Override
    public void fetchAll(@Nullable OnFetchCallback<BodhiToday> callback)
    {
        RealmManager.shared().fetchItems(BodhiToday.class, "date", Sort.DESCENDING, callback);
    }

    /**
     * Checks the stored bead count against goal. It returns false whenever the app-level
     * rotation-notified flag is off, and otherwise true once beadsCount reaches goal.
     */
    public boolean shouldNotify(int goal)
    {
        boolean needToNotify;

        if (!Application.shared().shouldRotationNotified())
        {
            return false;
        }

        String logs = "shouldNotify rotations: " + rotations + " ,goal: " + goal + ", beadsCount: " + beadsCount;
        Logger.d(logs);
        needToNotify = beadsCount >= goal;
        return needToNotify;
    }


    /**
     * Compares a bead number with the user's goal, which is read from its rotations; a goal of 0
     * never notifies. With the app flag off, a value below goal re-arms the flag but still returns
     * false (goal 1080, value 540: flag saved true, result false); a value at or above goal
     * returns false without re-arming. With the flag on, it returns true once the value reaches
     * goal, e.g. 1188 ≥ 1080.
     */
    public boolean shouldNotifyToday(int currentBeadsNumber)
    {
        // 需要重置通知標識
        boolean needToNotify = false;

        int goal = User.current().getGoal().getRotations();

        needToNotify = Application.shared().shouldRotationNotified();
        String logs = "shouldRotationNotified: " + needToNotify + " ,goal: " + goal + ", currtimes: " + currentBeadsNumber;
        Logger.d(logs);

        if (goal == 0)
        {
            return false;}

        if (!needToNotify){
            if (currentBeadsNumber < goal)
            {
                Application.shared().saveRotationNotified(true);
                needToNotify = true;
            }
        }

        if (!needToNotify)
        {
            return false;
        }


        needToNotify = currentBeadsNumber >= goal;
        return needToNotify;
    }



    public static void clearAll()
    {
        RealmManager.shared().clearTable(BodhiToday.class);
    }

    /**
     * Deletes every record whose date lies between the given day's begin and end.
     */
    public static void deleteItemsByDate(Date date, @Nullable OnBasicCallback callback)
    {
        Date beginDate;
        Date endDate;
        beginDate = DateHelper.shared().getDateBegin(date);
        endDate = DateHelper.shared().getDateEnd(date);
        RealmManager.shared().deleteItemsBetween(BodhiToday.class, "date", beginDate, endDate, callback);
    }

    /**
     * Changes the flag only on the newest of today's records; nothing happens when today has none
     * or the fetch fails.
     */
    public static void updateTodayRotationsNotified(boolean rotationNotified)
    {
        BodhiToday.build().fetchToday(new OnFetchCallback<BodhiToday>()
        {
            @Override
            public void onSuccess(List<BodhiToday> arrays)
            {
                if(arrays.size() > 0)
                {
                    BodhiToday bodhi = arrays.get(0);
                    bodhi.setRotationNotified(rotationNotified);
                }
            }

            @Override
            public void onFailure(@Nullable DIException error)
            {

            }
        });
    }






    /**
     *  Synchronization Protocol
     */
    @Override
    public void syncAll()
    {

    }

    @Override
    public void syncBy(Date date)
    {

    }

    /**
     * Selects the records still marked unsynchronized, as left by the device builders and by
     * update.
     */
    public void fetchUnSyncData(@Nullable OnFetchCallback<BodhiToday> callback)
    {
        RealmManager.shared().fetchItems(BodhiToday.class, "isSynchronized", false, callback);
    }

    /**
     * Marks the stored record for that day as synchronized and saves it; nothing happens when no
     * record exists.
     */
    public static void markAsSynced(Date date)
    {
        RealmManager.shared().fetchItems(BodhiToday.class, "date", DateHelper.shared().getDateBegin(date), "date", Sort.DESCENDING, new OnFetchCallback<BodhiToday>()
        {
            @Override
            public void onSuccess(List<BodhiToday> arrays)
            {
                if(arrays.size() > 0)
                {
                    BodhiToday bodhi = arrays.get(0);
                    bodhi.setIsSynchronized(true);
                    RealmManager.shared().save(bodhi, true, null);
                }
            }

            @Override
            public void onFailure(@Nullable DIException error)
            {

            }
        });
    }


    /**
     *  Parcelable
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Only objectId and rotations go into the parcel, in this order, and the Parcel
        // constructor reads them back in the same order. All other fields come back at their
        // defaults.
        dest.writeString(objectId);
        dest.writeInt(rotations);
    }

    public BodhiToday(Parcel in)
    {
        this.objectId = in.readString();
        this.rotations = in.readInt();
    }

    public BodhiToday()
    {
        rotations= 0;
    }

    @Override
    public String getRequestBody()
    {
        return null;
    }

    public static final Parcelable.Creator<BodhiToday> CREATOR = new Parcelable.Creator<BodhiToday>()
    {
        @Override
        public BodhiToday createFromParcel(Parcel source)
        {
            return new BodhiToday(source);
        }

        @Override
        public BodhiToday[] newArray(int size)
        {
            // Clamps a negative size to zero so that array creation cannot throw.
            return new BodhiToday[Math.max(size, 0)];
        }
    };
}
