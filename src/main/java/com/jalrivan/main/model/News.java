/*
 * Models a news item that is stored with Realm, parsed from a Gson JsonObject, and passed between
 * Android components as a Parcelable. Instances come from the JSON constructor, from the Parcel
 * constructor via CREATOR, or from the empty build(). The instance methods then hand them to the
 * RealmManager singleton to save, update, delete or query, and results arrive through the supplied
 * callbacks rather than as return values. The static fetchNews goes to RequestManager with the
 * current user token instead of the local store. Parcel writing and reading must keep the same
 * field order, and all getters and setters go through the realmGet$ and realmSet$ field accessors.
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
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.protocol.DatabaseProtocol;
import com.jalrivan.main.util.protocol.FetchableProtocol;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import jalrivan.com.core.util.DIErrorCode;
import jalrivan.com.core.util.DIException;

import io.realm.NewsRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RealmClass
public class News extends RealmObject implements DatabaseProtocol, FetchableProtocol<News>, Parcelable, NewsRealmProxyInterface {

    /**
     * Serialized under JSON key id and used as the Realm primary key, so each stored item needs
     * its own id.
     */
    @SerializedName("id")
    @PrimaryKey
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    @SerializedName("published")
    private boolean published;

    @SerializedName("image_urls")
    private ImageUrls imageUrls;

    @SerializedName("tags")
    private RealmList<Tags> tags;

    /**
     * Dates are kept as the server's strings, not parsed; their format isn't checked here.
     */
    @SerializedName("start_date")
    private String startedDate;

    @SerializedName("expiration_date")
    private String expirationDate;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("updated_at")
    private String updatedAt;

    public News(){
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value into the wrong field. The published flag comes back true only for the int
     * 1, which writeToParcel writes for true.
     */
    public News(Parcel in) {
        realmSet$id(in.readString());
        realmSet$title(in.readString());
        realmSet$content(in.readString());
        realmSet$published(in.readInt() == 1);
        realmSet$imageUrls(in.<ImageUrls>readParcelable(ImageUrls.class.getClassLoader()));
        realmSet$startedDate(in.readString());
        realmSet$expirationDate(in.readString());
        realmSet$createdAt(in.readString());
        realmSet$updatedAt(in.readString());
        // Tags are read last because they are written last; when the list comes back null the tags
        // field stays null rather than becoming an empty RealmList.
        List<Tags> tags = in.createTypedArrayList(Tags.CREATOR);
        if (tags != null) {
            realmSet$tags(new RealmList<>(tags.toArray(new Tags[0])));
        }
    }

    /**
     * Every key except tags must be present and non-null: get returns null for a missing key, and
     * a getAs call on that or on a JSON null throws, so one absent field aborts the whole build.
     */
    public News(JsonObject jsonObject) {
        realmSet$id(jsonObject.get("id").getAsString());
        realmSet$title(jsonObject.get("title").getAsString());
        realmSet$content(jsonObject.get("content").getAsString());
        realmSet$published(jsonObject.get("published").getAsBoolean());
        realmSet$imageUrls(ImageUrls.build(jsonObject.get("image_urls").getAsJsonObject()));
        // Tags are optional: a missing key or JSON null leaves tags null, while a present value
        // must be a JSON object, since getAsJsonObject throws for an array or primitive.
        if (jsonObject.has("tags") && !jsonObject.get("tags").isJsonNull()) {
            List<Tags>  tags =Tags.build(jsonObject.get("tags").getAsJsonObject());
            RealmList<Tags> realmList = new RealmList<>();
            realmList.addAll(tags);
            realmSet$tags(realmList);
        }
        realmSet$startedDate(jsonObject.get("start_date").getAsString());
        realmSet$expirationDate(jsonObject.get("expiration_date").getAsString());
        realmSet$createdAt(jsonObject.get("created_at").getAsString());
        realmSet$updatedAt(jsonObject.get("updated_at").getAsString());
    }

    public static News build() {
        return new News();
    }

    public static News build(JsonObject jsonObject) {
        return new News(jsonObject);
    }

    /**
     * Clears the whole News table through RealmManager, not just the items loaded here.
     */
    public static void clearAll() {
        RealmManager.shared().clearTable(News.class);
    }

    /**
     * Saves the list in one call to RealmManager and passes update through unchanged; callback may
     * be null.
     */
    public static void saveAll(final List<News> news, final boolean update, @Nullable OnBasicCallback callback) {
        RealmManager.shared().save(news, update, callback);
    }

    /**
     * Android uses this CREATOR to rebuild News objects from a Parcel through the Parcel
     * constructor, and uses newArray for arrays of them.
     */
    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    public String getId() {
        return  realmGet$id();
    }

    public void setId(String id) {
        this.realmSet$id(id);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        this.realmSet$title(title);
    }

    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        this.realmSet$content(content);
    }

    public boolean isPublished() {
        return realmGet$published();
    }

    public void setPublished(boolean published) {
        this.realmSet$published(published);
    }

    public ImageUrls getImageUrls() {
        return realmGet$imageUrls();
    }

    public void setImageUrls(ImageUrls imageUrls) {
        this.realmSet$imageUrls(imageUrls);
    }

    public RealmList<Tags> getTags() {
        return realmGet$tags();
    }

    public void setTags(RealmList<Tags> tags) {
        this.realmSet$tags(tags);
    }

    public String getStartedDate() {
        return realmGet$startedDate();
    }

    public void setStartedDate(String startedDate) {
        this.realmSet$startedDate(startedDate);
    }

    public String getExpirationDate() {
        return realmGet$expirationDate();
    }

    public void setExpirationDate(String expirationDate) {
        this.realmSet$expirationDate(expirationDate);
    }

    public String getCreatedAt() {
        return realmGet$createdAt();
    }

    public void setCreatedAt(String createdAt) {
        this.realmSet$createdAt(createdAt);
    }

    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public void setUpdatedAt(String updatedAt) {
        this.realmSet$updatedAt(updatedAt);
    }

    /**
     * create and update differ only in the update flag passed to RealmManager.save: false here,
     * true in update.
     */
    @Override
    public void create(@Nullable OnBasicCallback callback) {
        RealmManager.shared().save(this, false, callback);
    }

    @Override
    public void update(@Nullable OnBasicCallback callback) {
        RealmManager.shared().save(this, true, callback);
    }

    @Override
    public void delete(@Nullable OnBasicCallback callback) {
        RealmManager.shared().delete(this, News.class, callback);
    }

    /**
     * Loads all News sorted by createdAt descending and reports only the first; an empty result is
     * reported as a NotFound DIException, and a fetch failure is passed on unchanged.
     */
    @Override
    public void fetchFirst(@Nullable final OnSingleFetchCallback<News> cb) {
        RealmManager.shared().fetchItems(News.class,"createdAt", Sort.DESCENDING, new OnFetchCallback<News>() {
            @Override
            public void onSuccess(List<News> list) {
                if (list.size() > 0) {
                    cb.onSuccess(list.get(0));
                } else {
                    DIException exception = DIException.build(DIErrorCode.NotFound);
                    cb.onFailure(exception);
                }
            }

            @Override
            public void onFailure(@Nullable DIException exception) {
                cb.onFailure(exception);
            }
        });
    }

    @Override
    public void fetchToday(@Nullable OnFetchCallback<News> callback) {
        // Uses createdAt both as the filter field, with the start of today from DateHelper as the
        // value, and as the descending sort field; how the value is compared is up to
        // RealmManager.fetchItems.
        RealmManager.shared().fetchItems(News.class, "createdAt", DateHelper.shared().TodayBegin(),
                "createdAt", Sort.DESCENDING, callback);
    }

    @Override
    public void fetchByDate(Date date, @Nullable OnFetchCallback<News> callback) {
        // Same query as fetchToday, except that the filter value is the start of the given date's
        // day from DateHelper.getDateBegin.
        RealmManager.shared().fetchItems(News.class, "createdAt", DateHelper.shared().getDateBegin(date),
                "createdAt", Sort.DESCENDING, callback);
    }

    @Override
    public void fetchAll(@Nullable OnFetchCallback<News> callback) {
        RealmManager.shared().fetchItems(News.class, "createdAt", Sort.DESCENDING, callback);

    }

    /**
     * Fetches all News sorted by createdAt descending, then filters in memory; a null option, or
     * one whose id is -1, returns the full list. Otherwise an item is kept when any of its tags
     * has a name equal to the option's name, and the sorted order is kept; for example, an option
     * named Sports keeps only items tagged Sports. Nothing is delivered when cb is null.
     */
    public void fetchByCategory(@Nullable final ZenOption option, @Nullable final OnFetchCallback<News> cb){
        RealmManager.shared().fetchItems(News.class, "createdAt", Sort.DESCENDING, new OnFetchCallback<News>() {
            @Override
            public void onSuccess(List<News> list) {
                if( option == null || option.getIdAsInteger() == -1 ){
                    // All news
                    if( cb != null ){
                        cb.onSuccess(list);
                    }
                }
                else{
                    // Filter by tag name
                    List<News> newsFiltered = new ArrayList<>();
                    for( News n : list ){
                        for( Tags tag : n.getTags() ){
                            if( option.getName().equals(tag.getName()) ){
                                newsFiltered.add(n);
                            }
                        }
                    }
                    if( cb != null ){
                        cb.onSuccess(newsFiltered);
                    }
                }
            }

            @Override
            public void onFailure(@Nullable DIException exception) {
                if( cb != null ){
                    cb.onFailure(exception);
                }
            }
        });
    }

    /**
     * Writes fields in the same order the Parcel constructor reads them; published is written as
     * the int 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realmGet$id());
        dest.writeString(realmGet$title());
        dest.writeString(realmGet$content());
        dest.writeInt(realmGet$published() ? 1 : 0);
        // Writes imageUrls as a nested Parcelable with flags 0; the reader loads it with the
        // ImageUrls class loader.
        dest.writeParcelable(realmGet$imageUrls(), 0);
        dest.writeString(realmGet$startedDate());
        dest.writeString(realmGet$expirationDate());
        dest.writeString(realmGet$createdAt());
        dest.writeString(realmGet$updatedAt());
        // Null tags are written as null and read back as null.
        dest.writeTypedList(realmGet$tags());
    }

    /**
     * Returns 0 since nothing written to the Parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the user token from Application at call time and passes it, with the callback, to
     * RequestManager.requestNews; this method neither reads nor writes the Realm store itself.
     */
    public static void fetchNews(@Nullable final OnFetchCallback<News> callback) {
        String userToken = Application.shared().getUserToken();
        RequestManager.shared().requestNews(userToken, callback);
    }

    /**
     * The realmGet$ and realmSet$ methods below are plain field reads and writes used by every
     * getter, setter, constructor and the Parcel write, so overriding them changes all of those
     * paths.
     */
    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public String realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public String realmGet$expirationDate() {
        return expirationDate;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public ImageUrls realmGet$imageUrls() {
        return imageUrls;
    }

    @Override
    public boolean realmGet$published() {
        return published;
    }

    @Override
    public String realmGet$startedDate() {
        return startedDate;
    }

    @Override
    public RealmList realmGet$tags() {
        return tags;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public void realmSet$content(String content) {
        this.content=content;
    }

    @Override
    public void realmSet$createdAt(String createdAt) {
        this.createdAt=createdAt;
    }

    @Override
    public void realmSet$expirationDate(String expirationDate) {
        this.expirationDate=expirationDate;
    }

    @Override
    public void realmSet$id(String id) {
        this.id=id;
    }

    @Override
    public void realmSet$imageUrls(ImageUrls imageUrls) {
        this.imageUrls=imageUrls;
    }

    @Override
    public void realmSet$published(boolean published) {
        this.published=published;

    }

    @Override
    public void realmSet$startedDate(String startedDate) {
        this.startedDate=startedDate;
    }

    @Override
    public void realmSet$tags(RealmList tags) {
        this.tags=tags;
    }

    @Override
    public void realmSet$title(String title) {
        this.title=title;
    }

    @Override
    public void realmSet$updatedAt(String updatedAt) {
        this.updatedAt=updatedAt;
    }
}
