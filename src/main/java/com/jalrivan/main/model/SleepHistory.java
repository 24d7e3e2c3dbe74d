/*
 * Stores one sleep segment in Realm: a state name, an interval, two dates and an ordering value,
 * keyed by objectId. Segments come from device packets through the five-argument build or from
 * getFakeData. They are read back through RealmManager by day range on date, by id, or all at once
 * ordered by startDate then sort. init fills today with generated rows when fetchToday finds none.
 * Parcel writing and reading mirror each other field by field, encoding a null date as -1.
 */
package com.jalrivan.main.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.enumeration.SleepType;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.helper.MathHelper;
import com.jalrivan.main.util.protocol.DatabaseProtocol;
import com.jalrivan.main.util.protocol.FetchableProtocol;
import com.google.gson.JsonObject;

import jalrivan.com.core.command.sync.packet.SleepUnitPacket;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RealmClass
public class SleepHistory extends RealmObject implements DatabaseProtocol,
    FetchableProtocol<SleepHistory>, Parcelable {
  public static final Creator<SleepHistory> CREATOR = new Creator<SleepHistory>() {
    @Override
    public SleepHistory createFromParcel(Parcel in) {
      // Fields are read in exactly the order writeToParcel writes them, and a -1 long turns back
      // into a null Date.
      SleepHistory sleepHistory = new SleepHistory();
      sleepHistory.objectId = in.readString();
      sleepHistory.type = in.readString();
      sleepHistory.interval = in.readInt();
      long tmpDate = in.readLong();
      sleepHistory.date = tmpDate == -1 ? null : new Date(tmpDate);
      long tmpStartDate = in.readLong();
      sleepHistory.startDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
      sleepHistory.sort = in.readInt();
      return sleepHistory;
    }

    @Override
    public SleepHistory[] newArray(int size) {
      return new SleepHistory[size];
    }
  };

  @PrimaryKey
  private String objectId;
  private String type;
  private int interval;
  private Date date;
  private Date startDate;
  private int sort;


  public String getObjectId() {
    return objectId;
  }

  public String getType() {
    return type;
  }

  public int getInterval() {
    return interval;
  }

  public Date getDate() {
    return date;
  }

  public Date getStartDate() {
    return startDate;
  }

  public static SleepHistory build() {
    SleepHistory sleepHistory = new SleepHistory();
    return sleepHistory;
  }

  public static SleepHistory build(JsonObject jsonObject) {
    SleepHistory model = new SleepHistory();
    return model;
  }

  public static SleepHistory build(Date date, Date startDate, SleepUnitPacket sleepUnitPacket, int index, int sort) {
    SleepHistory sleepHistory = new SleepHistory();
    // The key is the start date's short string, a dash and the packet index, so index 3 gives
    // "<short date>-3". Packets sharing a start date get keys that differ only by index, and
    // rebuilding the same packet reproduces its key.
    sleepHistory.objectId = String.format(Locale.getDefault(),
        "%s-%d", DateHelper.shared().getShortString(startDate), index);
    sleepHistory.date = date;
    // The state is kept as its toString text, so code reading type compares strings, not the state
    // value.
    sleepHistory.type = sleepUnitPacket.getState().toString();
    sleepHistory.interval = sleepUnitPacket.getSleepingTime();
    sleepHistory.startDate = startDate;
    sleepHistory.sort = sort;
    return sleepHistory;
  }

  public static void init() {
    final SleepHistory sleepHistory = SleepHistory.build();
    sleepHistory.fetchToday(new OnFetchCallback<SleepHistory>() {
      @Override
      public void onSuccess(List<SleepHistory> items) {

        // Generated rows are made only when today is empty. getFakeData already saves its list,
        // and that same list is saved again here with a logging callback.
        if (items.size() == 0) {
          List<SleepHistory> sleepHistories = getFakeData();
          RealmManager.shared().save(sleepHistories, true, new OnBasicCallback() {
            @Override
            public void onSuccess() {
              Logger.w("SleepHistory getFakeData fetchToday save success");
            }

            @Override
            public void onFailure(DIException exception) {
              Logger.w(exception.getMessage());
            }
          });
        }
      }

      @Override
      public void onFailure(@Nullable DIException exception) {

      }
    });
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.objectId);
    dest.writeString(this.type);
    dest.writeInt(this.interval);
    // -1 marks a missing date; the CREATOR checks for this same value when reading.
    dest.writeLong(this.date != null ? this.date.getTime() : -1);
    dest.writeLong(this.startDate != null ? this.startDate.getTime() : -1);
    dest.writeInt(this.sort);
  }


  @Override
  public void create(@Nullable OnBasicCallback onBasicCallback) {
    RealmManager.shared().save(this, false, onBasicCallback);
  }

  @Override
  public void update(@Nullable OnBasicCallback onBasicCallback) {
    RealmManager.shared().save(this, true, onBasicCallback);
  }

  @Override
  public void delete(@Nullable OnBasicCallback onBasicCallback) {
    RealmManager.shared().delete(this, SleepHistory.class, onBasicCallback);
  }

  @Override
  public void fetchFirst(@Nullable OnSingleFetchCallback<SleepHistory> onSingleFetchCallback) {

  }

  @Override
  public void fetchToday(OnFetchCallback<SleepHistory> onFetchCallback) {
    // Today is selected on the date field between TodayBegin and TodayEnd, newest first.
    RealmManager.shared().fetchItemsBetween(SleepHistory.class,
        "date",
        DateHelper.shared().TodayBegin(),
        DateHelper.shared().TodayEnd(),
        "date",
        Sort.DESCENDING,
        onFetchCallback);
  }

  @Override
  public void fetchByDate(Date date, @Nullable OnFetchCallback<SleepHistory> onFetchCallback) {
    // Works the same as fetchToday, but the range is the start and end of the given date's day.
    RealmManager.shared().fetchItemsBetween(SleepHistory.class,
        "date",
        DateHelper.shared().getDateBegin(date),
        DateHelper.shared().getDateEnd(date),
        "date",
        Sort.DESCENDING,
        onFetchCallback);
  }

  public void fetchById(String objectId, @Nullable OnFetchCallback<SleepHistory> onFetchCallback) {
    RealmManager.shared().fetchItems(SleepHistory.class,
        "objectId",
        objectId,
        onFetchCallback);
  }

  @Override
  public void fetchAll(OnFetchCallback<SleepHistory> onFetchCallback) {
    // Built on the calling thread from getRealm() and passed to the callback.
    RealmResults<SleepHistory> sleepHistoryRealmResults = RealmManager.shared().getRealm().where(SleepHistory.class).findAll().sort(new String[]{"startDate", "sort"}, new Sort[]{Sort.ASCENDING, Sort.ASCENDING});

    // The Realm results are copied into an ArrayList before the callback receives them. Rows are
    // ordered by startDate, and rows sharing a startDate by sort. A null callback skips the
    // hand-off but the query still runs.
    if(onFetchCallback != null) {
      onFetchCallback.onSuccess(new ArrayList<SleepHistory>(sleepHistoryRealmResults));
    }
  }


  /**
   * Deletion matches startDate within the day, while fetchByDate matches date. A row whose two
   * dates fall on different days is therefore fetched under one day and deleted under the other.
   */
  public static void deleteItemsByDate(Date date, @Nullable OnBasicCallback onBasicCallback) {
    RealmManager.shared().deleteItemsBetween(SleepHistory.class,
        "startDate",
        DateHelper.shared().getDateBegin(date),
        DateHelper.shared().getDateEnd(date),
        onBasicCallback);
  }

  public static void clearAll() {
    RealmManager.shared().clearTable(SleepHistory.class);
  }

  public static void saveAll(List<SleepHistory> sleepHistories, boolean updatePolicy, @Nullable OnBasicCallback onBasicCallback) {
    RealmManager.shared().save(sleepHistories, updatePolicy, onBasicCallback);
  }


  /**
   * Builds up to 16 rows (i from 0 to 15). All share a startDate of today's midnight and a date
   * nine hours later, and each gets a random state and a random interval.
   */
  public static List<SleepHistory> getFakeData() {
    List<SleepHistory> sleepHistories = new ArrayList<>();
    Date beginDate = DateHelper.shared().TodayBegin();
    Date endDate = DateHelper.shared().addHous(beginDate, 9);
    for (int i = 0; i <= 15; i++) {
      SleepHistory sleepHistory = new SleepHistory();
      sleepHistory.type = SleepType.getRandomType();
      sleepHistory.date = endDate;
      sleepHistory.startDate = beginDate;
      // The interval is fifteen times the getRandom result, so a result of 4 gives 60, which the
      // key below adds as minutes.
      sleepHistory.interval = MathHelper.shared().getRandom(15, 1) * 15;
      // The key is midnight plus the interval in epoch milliseconds, a dash and the row index, so
      // rows that draw the same interval still get distinct objectIds.
      sleepHistory.objectId = String.valueOf(DateHelper.shared().addMinutes(beginDate, sleepHistory.interval).getTime()) + "-" + i;
      sleepHistories.add(sleepHistory);
      // Neither beginDate nor endDate changes inside the loop, so this check gives the same result
      // on every pass.
      int result = beginDate.compareTo(endDate);
      if (result >= 0) {
        break;
      }
    }
    // The list is saved here with update set to true and no callback before it is returned.
    RealmManager.shared().save(sleepHistories, true,null);
    return sleepHistories;
  }
}
