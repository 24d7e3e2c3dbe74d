/*
 * Keeps one app-wide settings row in Realm, holding a single simple-mode flag, and reads and
 * writes it through RealmManager. init looks up the first stored Settings and saves a fresh
 * default with simpleMode false when none is found or the lookup fails, so later fetchFirst calls
 * have a row to return. The setter wraps its assignment in RealmManager.realmTransaction, as
 * writes to a managed Realm object need a transaction.
 */
package com.jalrivan.main.model;

import android.support.annotation.Nullable;

import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.util.protocol.DatabaseProtocol;
import com.jalrivan.main.util.protocol.FetchableProtocol;
import com.google.gson.JsonObject;

import jalrivan.com.core.util.DIException;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

import java.util.Date;

@RealmClass
public class Settings extends RealmObject implements DatabaseProtocol, FetchableProtocol<Settings> {
  boolean simpleMode;

  public boolean isSimpleMode() {
    return simpleMode;
  }

  public void setSimpleMode(final boolean simpleMode) {
    RealmManager.shared().realmTransaction(new Runnable() {
      @Override
      public void run() {
        Settings.this.simpleMode = simpleMode;
      }
    });
  }

  public Settings() {
    this.simpleMode = false;
  }


  public static void init() {
    final Settings settings = Settings.build();
    settings.fetchFirst(new OnSingleFetchCallback<Settings>() {
      @Override
      public void onSuccess(Settings item) {
        // A null item means no Settings row exists yet; only then is a default created, so an
        // existing row keeps its stored simpleMode.
        if (item == null) {
          Settings settings = Settings.build();
          settings.create(null);
        }
      }

      @Override
      public void onFailure(@Nullable DIException exception) {
        Settings settings = Settings.build();
        settings.create(null);
      }
    });
  }

  /**
   * The JSON argument is not read; the result is the same default object that build() returns.
   */
  public static Settings build(JsonObject jsonObject) {
    return new Settings();
  }

  public static Settings build() {
    return new Settings();
  }
  /**
   * create and update differ only in the boolean passed to RealmManager.save: false here, true in
   * update.
   */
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
    RealmManager.shared().delete(this, Settings.class, onBasicCallback);
  }

  @Override
  public void fetchFirst(@Nullable OnSingleFetchCallback<Settings> onSingleFetchCallback) {
    RealmManager.shared().fetchFirstItem(Settings.class, onSingleFetchCallback);
  }

  @Override
  public void fetchAll(@Nullable OnFetchCallback<Settings> onFetchCallback) {
  }

  @Override
  public void fetchByDate(Date date, @Nullable OnFetchCallback<Settings> onFetchCallback) {
  }

  @Override
  public void fetchToday(@Nullable OnFetchCallback<Settings> onFetchCallback) {
  }
}
