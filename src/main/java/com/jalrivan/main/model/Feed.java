/*
 * Holds one feed as a Realm row keyed by its url, with Gson-mapped text and date fields and linked
 * lists of FeedCategory and FeedItem rows. Persistence goes through the shared RealmManager:
 * static helpers act on the whole table or on a list, and instance methods save or delete this one
 * object. create and update differ only in the boolean they hand to RealmManager.save, which
 * saveAll lets the caller pass directly.
 */
package com.jalrivan.main.model;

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
public class Feed extends RealmObject implements DatabaseProtocol {

    // region REALM SAVE TO LOCAL DB
    public static Feed build() { return new Feed(); }

    /**
     * Empties the entire Feed table through RealmManager, so every stored feed is removed.
     */
    public static void clearAll() { RealmManager.shared().clearTable(Feed.class); }
    /**
     * Passes the list and the caller's update flag to RealmManager.save unchanged; the callback
     * may be null, as in the other persistence methods.
     */
    public static void saveAll(List<Feed> entries, boolean update, @Nullable OnBasicCallback onCallback) {
        RealmManager.shared().save(entries, update, onCallback);
    }
    public void create(@Nullable OnBasicCallback onCallback) {
        RealmManager.shared().save(this, false, onCallback);
    }
    /**
     * Same call as create except for the true flag, so the difference between the two rests
     * entirely on how RealmManager.save treats that flag.
     */
    public void update(@Nullable OnBasicCallback onCallback) {
        RealmManager.shared().save(this, true, onCallback);
    }
    /**
     * The Feed.class argument names the table RealmManager deletes from.
     */
    public void delete(@Nullable OnBasicCallback onCallback) {
        RealmManager.shared().delete(this, Feed.class, onCallback);
    }
    // endregion

    @PrimaryKey
    @SerializedName("url")
    private String url;
    /**
     * url is the Realm primary key, so no two stored Feed rows can share a url; Gson reads it from
     * the JSON key "url".
     */
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    @SerializedName("link")
    private String link;
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }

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

    @SerializedName("language")
    private String language;
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }

    @SerializedName("copyright")
    private String copyright;
    public String getCopyright() { return copyright; }
    public void setCopyright(String copyright) { this.copyright = copyright; }

    @SerializedName("editor")
    private String editor;
    public String getEditor() { return editor; }
    public void setEditor(String editor) { this.editor = editor; }

    @SerializedName("webMaster")
    private String webMaster;
    public String getWebMaster() { return webMaster; }
    public void setWebMaster(String webMaster) { this.webMaster = webMaster; }

    @SerializedName("generator")
    private String generator;
    public String getGenerator() { return generator; }
    public void setGenerator(String generator) { this.generator = generator; }

    @SerializedName("docsUrl")
    private String docsUrl;
    public String getDocsUrl() { return docsUrl; }
    public void setDocsUrl(String docsUrl) { this.docsUrl = docsUrl; }

    @SerializedName("createdAt")
    private Date createdAt;
    public Date getCreatedAt() { return createdAt; }
    public void setCreatedAt(Date createdAt) { this.createdAt = createdAt; }

    @SerializedName("updatedAt")
    private Date updatedAt;
    public Date getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(Date updatedAt) { this.updatedAt = updatedAt; }


    private RealmList<FeedCategory> categories;
    public RealmList<FeedCategory> getCategories() { return categories; }
    public void setCategories(RealmList<FeedCategory> categories) { this.categories = categories; }

    /**
     * Links to FeedItem rows, each keyed by its link, and is likewise mapped by Gson under its own
     * field name.
     */
    private RealmList<FeedItem> items;
    public RealmList<FeedItem> getItems() { return items; }
    public void setItems(RealmList<FeedItem> items) { this.items = items; }
}
