/*
 * Represents one entry of a feed as a Realm row keyed by its link, with Gson-mapped fields and the
 * same RealmManager persistence helpers as Feed. It also implements Parcelable so an item can be
 * passed between Android components: writeToParcel flattens a subset of its fields, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order.
 */
package com.jalrivan.main.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.util.protocol.DatabaseProtocol;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.Date;
import java.util.List;

@RealmClass
public class FeedItem extends RealmObject implements DatabaseProtocol, Parcelable {

    // region REALM SAVE TO LOCAL DB
    public static FeedItem build() { return new FeedItem(); }

    public static void clearAll() { RealmManager.shared().clearTable(FeedItem.class); }
    public static void saveAll(List<FeedItem> entries, boolean update, @Nullable OnBasicCallback onCallback) {
        RealmManager.shared().save(entries, update, onCallback);
    }
    public void create(@Nullable OnBasicCallback onCallback) {
        RealmManager.shared().save(this, false, onCallback);
    }
    public void update(@Nullable OnBasicCallback onCallback) {
        RealmManager.shared().save(this, true, onCallback);
    }
    public void delete(@Nullable OnBasicCallback onCallback) {
        RealmManager.shared().delete(this, FeedItem.class, onCallback);
    }
    // endregion


    @PrimaryKey
    @SerializedName("link")
    private String link;
    /**
     * link is the Realm primary key, so no two stored FeedItem rows can share a link.
     */
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }

    @SerializedName("guid")
    private String guid;
    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }

    @SerializedName("title")
    private String title;
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    @SerializedName("desc")
    private String desc;
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }

    @SerializedName("imageUrl")
    private String imageUrl;
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    @SerializedName("author")
    private String author;
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }

    @SerializedName("putDate")
    private Date putDate;
    public Date getPutDate() {
        return putDate;
    }
    public void setPutDate(Date putDate) { this.putDate = putDate; }

    @SerializedName("commentsUrl")
    private String commentsUrl;
    public String getCommentsUrl() {return commentsUrl;}
    public void setCommentsUrl(String commentsUrl) { this.commentsUrl = commentsUrl; }

    @SerializedName("sourceUrl")
    private String sourceUrl;
    public String getSourceUrl() { return sourceUrl; }
    public void setSourceUrl(String sourceUrl) { this.sourceUrl = sourceUrl; }

    @SerializedName("createdAt")
    private Date createdAt;
    public Date getCreatedAt() { return createdAt; }
    public void setCreatedAt(Date createdAt) { this.createdAt = createdAt; }

    @SerializedName("contentEncoded")
    private String contentEncoded;
    public String getContentEncoded() { return contentEncoded; }
    public void setContentEncoded(String contentEncoded) { this.contentEncoded = contentEncoded; }


    private RealmList<FeedCategory> categories;


    /**
     * Public no-argument constructor, which Realm needs to instantiate the class; it leaves every
     * field null.
     */
    public FeedItem() { }

    /**
     * Must read values in exactly the order writeToParcel writes them, including the second link
     * entry; a Parcel has no field names, so a mismatch would shift every later value into the
     * wrong field.
     */
    protected FeedItem(Parcel in) {
        link = in.readString();
        guid = in.readString();
        title = in.readString();
        author = in.readString();
        // readValue returns what writeValue stored, so a null putDate comes back as null; the cast
        // relies on writeToParcel having written a Date at this position.
        putDate = (Date) in.readValue(Date.class.getClassLoader());
        // This second read yields the string written from link again, overwriting the first read
        // with an equal value.
        link = in.readString();
        desc = in.readString();
        contentEncoded = in.readString();
        imageUrl = in.readString();
        createdAt = (Date) in.readValue(Date.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild FeedItem objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<FeedItem> CREATOR = new Parcelable.Creator<FeedItem>() {
        @Override
        public FeedItem createFromParcel(Parcel in) {
            return new FeedItem(in);
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link);
        dest.writeString(guid);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeValue(putDate);
        dest.writeString(link);
        dest.writeString(desc);
        dest.writeString(contentEncoded);
        dest.writeString(imageUrl);
        dest.writeValue(createdAt);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the Parcel.
        return 0;
    }
}
