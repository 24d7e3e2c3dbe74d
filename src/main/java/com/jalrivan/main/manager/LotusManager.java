/*
 * Groups Zen records into lists keyed by a short date string and scores each day with a lotus
 * stage from 1 to 3. generateMap() fetches all Zen records, and calculateZenMap rebuilds the map
 * from them before notifying the single registered Listener. putZen adds records one at a time
 * under the same keys.
 */
package com.jalrivan.main.manager;

import android.support.annotation.Nullable;

import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.enumeration.ZenType;
import com.jalrivan.main.model.Zen;
import com.jalrivan.main.util.helper.DateHelper;

import jalrivan.com.core.util.DIException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class LotusManager {
  private Map<String, List<Zen>> zenMap = new HashMap<>();
  private static LotusManager instance;


  public static LotusManager shared() {
    if (instance == null) {
      // double check lock
      synchronized (LotusManager.class) {
        if (instance == null) {
          instance = new LotusManager();
        }
      }
    }
    return instance;
  }

  private Listener listener;

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public void removeListener() {
    this.listener = null;
  }
  
  public interface Listener {
    public void onCompleted();
  }
  
  public String getKey(Date date) {
    return DateHelper.shared().getShortString(date);
  }
  
  public String getKey(DateTime dateTime) {
    return DateHelper.shared().getShortString(dateTime);
  }
  
  public void putZen(Date startTime, Zen zen) {
    String key = getKey(startTime);
    putZen(key, zen);
  }
  
  /**
   * Appends to the key's existing list, creating it on first use, so repeated records are kept and
   * counted.
   */
  public void putZen(String key, Zen zen) {
    List<Zen> zens = zenMap.get(key);
    if (zens == null) {
      zens = new ArrayList<>();
    }
    
    zens.add(zen);
    zenMap.put(key, zens);
  }

  @Nullable
  public List<Zen> getZen(String key) {
    return zenMap.get(key);
  }
  
  public int getLotusStage(Date date) {
    String key = getKey(date);
    return getLotusStage(key);
  }

  /**
   * Example: one meditation and no workouts gives 2; two meditations, or one of each, gives 3; an
   * unknown or empty key gives 1.
   */
  public int getLotusStage(String key) {
    // 0行為也要加進去，但是不能純0行為
    int meditationCount = 0;
    int workoutCount = 0;
    List<Zen> zens = zenMap.get(key);

    // 0行為
    if (zens == null || zens.size() == 0) {
      return 1;
    }

    for (Zen zen : zens) {
      // Any type other than the meditation tag counts as a workout.
      if (zen.getType().equals(ZenType.meditation.toTag())) {
        meditationCount += 1;
      } else {
        workoutCount += 1;
      }
    }

    // 0行為
    if (meditationCount == 0 && workoutCount == 0) {
      return 1;
    }
    
    if (meditationCount > 0 && workoutCount > 0) {
      return 3;
    }

    // Reached only when one of the counts is zero, so this separates a single record (2) from
    // several of one kind (3).
    if (meditationCount > 1 || workoutCount > 1) {
      return 3;
    } else {
      return 2;
    }
  }
  
  public void generateMap() {
    Zen.build().fetchAll(new OnFetchCallback<Zen>() {
      @Override
      public void onSuccess(List<Zen> objList) {
        calculateZenMap(objList);
      }

      @Override
      public void onFailure(@Nullable DIException e) {
        // A failed fetch is handled as having no records.
        calculateZenMap(null);
      }
    });
  }

  public void clear() {
    zenMap.clear();
  }

  private void calculateZenMap(@Nullable List<Zen> zens) {
    // Clearing first makes each call replace the earlier contents, including entries added through
    // putZen, rather than add to them.
    zenMap.clear();

    // Returning here skips the listener, so after a failed fetch onCompleted is never called.
    if (zens == null) {
      return;
    }
    for (Zen zen : zens) {
      String key = getKey(zen.getStartTime());
      putZen(key, zen);
    }

    if (listener != null) {
      listener.onCompleted();
    }

  }
}
