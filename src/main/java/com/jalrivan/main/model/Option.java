/*
 * Holds a selectable option as a Realm object keyed by id, with a name and an integer type, and
 * lets it travel in a Parcel. writeToParcel and the Parcel constructor must keep the same order
 * (id, then name, then optionType), or values land in the wrong fields on read.
 */
package com.jalrivan.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class Option extends RealmObject implements Parcelable {
  public static final Creator<Option> CREATOR = new Creator<Option>() {
    @Override
    public Option createFromParcel(Parcel in) {
      return new Option(in);
    }

    @Override
    public Option[] newArray(int size) {
      return new Option[size];
    }
  };
  @PrimaryKey
  protected String id;
  protected String name;
  protected int optionType;

  public Option() {
  }

  public Option(String id, String name) {
    // The two-argument form sets optionType to 1.
    this(id, name, 1);
  }

  public Option(String id, String name, int optionType) {
    this.id = id;
    this.name = name;
    this.optionType = optionType;
  }

  protected Option(Parcel in) {
    id = in.readString();
    name = in.readString();
    optionType = in.readInt();
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    // String conversion shows only the name, and gives null when name was never set.
    return name;
  }

  public int getOptionType() {
    return optionType;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(name);
    dest.writeInt(optionType);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
