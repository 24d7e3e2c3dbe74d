/*
 * Routes each per-model Realm operation to the static helper of the proxy class for one of 42
 * model classes: table creation, schema building, table validation, name lookup, proxy creation,
 * copying, inserting, JSON import and detached copying. Every method picks its branch with a chain
 * of exact Class equality tests in one fixed order. When no test matches, it throws the base
 * class's missing-proxy exception. MODEL_CLASSES is the only state; it is filled once in a static
 * block and then exposed read-only. Methods that receive an object rather than a Class first map a
 * proxy instance back to its model class through getSuperclass.
 */
package io.realm;

import android.util.JsonReader;

import com.jalrivan.main.model.Alarm;
import com.jalrivan.main.model.AnalyticsRecord;
import com.jalrivan.main.model.BeadsHistory;
import com.jalrivan.main.model.BodhiToday;
import com.jalrivan.main.model.CalendarEvent;
import com.jalrivan.main.model.Day;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.Ecal;
import com.jalrivan.main.model.Feed;
import com.jalrivan.main.model.FeedCategory;
import com.jalrivan.main.model.FeedItem;
import com.jalrivan.main.model.Friend;
import com.jalrivan.main.model.Goal;
import com.jalrivan.main.model.Group;
import com.jalrivan.main.model.GroupActivity;
import com.jalrivan.main.model.GroupMember;
import com.jalrivan.main.model.GroupMessage;
import com.jalrivan.main.model.GroupMessageData;
import com.jalrivan.main.model.GroupTrainingProgress;
import com.jalrivan.main.model.ImageUrls;
import com.jalrivan.main.model.InboxMessage;
import com.jalrivan.main.model.MusicAlbum;
import com.jalrivan.main.model.MusicArtist;
import com.jalrivan.main.model.MusicImage;
import com.jalrivan.main.model.MusicOwner;
import com.jalrivan.main.model.MusicPlayList;
import com.jalrivan.main.model.MusicTrack;
import com.jalrivan.main.model.News;
import com.jalrivan.main.model.Notifications;
import com.jalrivan.main.model.Option;
import com.jalrivan.main.model.Settings;
import com.jalrivan.main.model.SleepHistory;
import com.jalrivan.main.model.SleepToday;
import com.jalrivan.main.model.SyncDate;
import com.jalrivan.main.model.Tags;
import com.jalrivan.main.model.TrainingProgress;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.Version;
import com.jalrivan.main.model.WalkHistory;
import com.jalrivan.main.model.WalkToday;
import com.jalrivan.main.model.Zen;
import com.jalrivan.main.model.ZenOption;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Annotated as a Realm module, and the classes it covers are those in MODEL_CLASSES. A new model
 * needs an entry there and a branch in every chain below; otherwise calls for it pass every test
 * without a match and end in the missing-proxy exception.
 */
@RealmModule
class DefaultRealmModuleMediator extends RealmProxyMediator {

    /**
     * Holds the 42 model classes this mediator dispatches on, and getModelClasses returns this
     * very object. It is final and wrapped unmodifiable, so the set callers see cannot drift away
     * from the branches tested in the chains.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // A mutable HashSet is filled first because the unmodifiable wrapper made at the end
        // rejects add. HashSet iteration order is not insertion order, so nothing should depend on
        // the order in which getModelClasses yields classes.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>();
        // The adds follow the same order as the branch tests in every method below, which keeps
        // the set and the chains easy to compare. A repeated add would leave the set unchanged, so
        // 42 adds of distinct classes give a set of size 42.
        modelClasses.add(Day.class);
        modelClasses.add(WalkToday.class);
        modelClasses.add(Settings.class);
        modelClasses.add(User.class);
        modelClasses.add(GroupMember.class);
        modelClasses.add(CalendarEvent.class);
        modelClasses.add(ImageUrls.class);
        modelClasses.add(Zen.class);
        modelClasses.add(News.class);
        modelClasses.add(SleepToday.class);
        modelClasses.add(Notifications.class);
        modelClasses.add(SyncDate.class);
        modelClasses.add(Friend.class);
        modelClasses.add(FeedItem.class);
        modelClasses.add(ZenOption.class);
        modelClasses.add(BeadsHistory.class);
        modelClasses.add(Group.class);
        modelClasses.add(Feed.class);
        modelClasses.add(FeedCategory.class);
        modelClasses.add(AnalyticsRecord.class);
        modelClasses.add(Version.class);
        modelClasses.add(MusicAlbum.class);
        modelClasses.add(Tags.class);
        modelClasses.add(InboxMessage.class);
        modelClasses.add(Alarm.class);
        modelClasses.add(MusicOwner.class);
        modelClasses.add(GroupMessageData.class);
        modelClasses.add(GroupMessage.class);
        modelClasses.add(Option.class);
        modelClasses.add(GroupTrainingProgress.class);
        modelClasses.add(TrainingProgress.class);
        modelClasses.add(MusicArtist.class);
        modelClasses.add(Ecal.class);
        modelClasses.add(MusicTrack.class);
        modelClasses.add(SleepHistory.class);
        modelClasses.add(Device.class);
        modelClasses.add(WalkHistory.class);
        modelClasses.add(BodhiToday.class);
        modelClasses.add(GroupActivity.class);
        modelClasses.add(MusicImage.class);
        modelClasses.add(Goal.class);
        modelClasses.add(MusicPlayList.class);
        // The wrapper is published only after all 42 adds. The static block runs once when the
        // class is initialized, so every instance and every thread shares this one finished set.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Creates the table for one model class in sharedRealm by calling that class's proxy
     * initTable, and returns the Table the proxy produces. Nothing is cached in this method, so
     * each call reaches the proxy again.
     */
    @Override
    public Table createTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm) {
        // checkClass from the base mediator runs before any branch test, so whatever it rejects
        // fails here instead of reaching the missing-proxy exception at the end.
        checkClass(clazz);

        // Each test is an exact equals on Class objects, so cost grows with position. Day.class
        // matches on the first comparison, while MusicPlayList.class, the last branch, needs 42
        // comparisons before its helper is called.
        if (clazz.equals(Day.class)) {
            // Only sharedRealm is passed; the helper needs no class argument because each proxy
            // class serves exactly one model.
            return io.realm.DayRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(WalkToday.class)) {
            // WalkToday and WalkHistory, which is tested much later, are separate models with
            // separate proxies and tables; the exact test never lets one stand in for the other.
            return io.realm.WalkTodayRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Settings.class)) {
            return io.realm.SettingsRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(User.class)) {
            return io.realm.UserRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(GroupMember.class)) {
            return io.realm.GroupMemberRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(CalendarEvent.class)) {
            return io.realm.CalendarEventRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(ImageUrls.class)) {
            return io.realm.ImageUrlsRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Zen.class)) {
            return io.realm.ZenRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(News.class)) {
            return io.realm.NewsRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(SleepToday.class)) {
            return io.realm.SleepTodayRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Notifications.class)) {
            return io.realm.NotificationsRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(SyncDate.class)) {
            return io.realm.SyncDateRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Friend.class)) {
            return io.realm.FriendRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(FeedItem.class)) {
            return io.realm.FeedItemRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(ZenOption.class)) {
            // ZenOption is tested after Zen, but because equals on Class compares identity rather
            // than names, a ZenOption class can never match the Zen branch above.
            return io.realm.ZenOptionRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(BeadsHistory.class)) {
            return io.realm.BeadsHistoryRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Group.class)) {
            return io.realm.GroupRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Feed.class)) {
            return io.realm.FeedRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(FeedCategory.class)) {
            return io.realm.FeedCategoryRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(AnalyticsRecord.class)) {
            return io.realm.AnalyticsRecordRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Version.class)) {
            return io.realm.VersionRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(MusicAlbum.class)) {
            return io.realm.MusicAlbumRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Tags.class)) {
            return io.realm.TagsRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(InboxMessage.class)) {
            return io.realm.InboxMessageRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Alarm.class)) {
            return io.realm.AlarmRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(MusicOwner.class)) {
            return io.realm.MusicOwnerRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(GroupMessageData.class)) {
            // GroupMessageData and GroupMessage below could sit in either order without one branch
            // catching the other, since neither name nor subtype relations take part in the test.
            return io.realm.GroupMessageDataRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(GroupMessage.class)) {
            return io.realm.GroupMessageRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Option.class)) {
            return io.realm.OptionRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(GroupTrainingProgress.class)) {
            return io.realm.GroupTrainingProgressRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(TrainingProgress.class)) {
            // TrainingProgress and GroupTrainingProgress are distinct classes, so the exact test
            // sends each to its own proxy even though one name contains the other.
            return io.realm.TrainingProgressRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(MusicArtist.class)) {
            return io.realm.MusicArtistRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Ecal.class)) {
            return io.realm.EcalRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(MusicTrack.class)) {
            return io.realm.MusicTrackRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(SleepHistory.class)) {
            return io.realm.SleepHistoryRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Device.class)) {
            return io.realm.DeviceRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(WalkHistory.class)) {
            return io.realm.WalkHistoryRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(BodhiToday.class)) {
            return io.realm.BodhiTodayRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(GroupActivity.class)) {
            return io.realm.GroupActivityRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(MusicImage.class)) {
            return io.realm.MusicImageRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(Goal.class)) {
            return io.realm.GoalRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(MusicPlayList.class)) {
            // A class reaching this last branch has already failed 41 earlier tests, the longest
            // path through the chain.
            return io.realm.MusicPlayListRealmProxy.initTable(sharedRealm);
        } else {
            // Reached by a class that passed checkClass but matches none of the 42 tests.
            // getMissingProxyClassException only builds the exception and the throw raises it, so
            // this path never returns a Table.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds the RealmObjectSchema for one model class inside realmSchema through the proxy's
     * createRealmObjectSchema. It works on the schema object it is given rather than on a
     * SharedRealm as createTable does.
     */
    @Override
    public RealmObjectSchema createRealmObjectSchema(Class<? extends RealmModel> clazz, RealmSchema realmSchema) {
        // Same guard as in createTable, run before the chain so rejected classes never reach a
        // proxy.
        checkClass(clazz);

        if (clazz.equals(Day.class)) {
            // Example: clazz = Day.class matches this first test, so
            // DayRealmProxy.createRealmObjectSchema receives realmSchema and its result is
            // returned unchanged.
            return io.realm.DayRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(WalkToday.class)) {
            // WalkToday is the second test, so its schema is built after one failed comparison
            // against Day.
            return io.realm.WalkTodayRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Settings.class)) {
            return io.realm.SettingsRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(User.class)) {
            return io.realm.UserRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(GroupMember.class)) {
            return io.realm.GroupMemberRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(CalendarEvent.class)) {
            return io.realm.CalendarEventRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(ImageUrls.class)) {
            return io.realm.ImageUrlsRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Zen.class)) {
            return io.realm.ZenRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(News.class)) {
            return io.realm.NewsRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(SleepToday.class)) {
            // SleepToday and SleepHistory, like the Walk pair, are separate models; the chain
            // gives each its own branch and its own proxy rather than a shared helper.
            return io.realm.SleepTodayRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Notifications.class)) {
            return io.realm.NotificationsRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(SyncDate.class)) {
            return io.realm.SyncDateRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Friend.class)) {
            return io.realm.FriendRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(FeedItem.class)) {
            return io.realm.FeedItemRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(ZenOption.class)) {
            return io.realm.ZenOptionRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(BeadsHistory.class)) {
            return io.realm.BeadsHistoryRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Group.class)) {
            return io.realm.GroupRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Feed.class)) {
            return io.realm.FeedRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(FeedCategory.class)) {
            return io.realm.FeedCategoryRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(AnalyticsRecord.class)) {
            return io.realm.AnalyticsRecordRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Version.class)) {
            return io.realm.VersionRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(MusicAlbum.class)) {
            return io.realm.MusicAlbumRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Tags.class)) {
            return io.realm.TagsRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(InboxMessage.class)) {
            return io.realm.InboxMessageRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Alarm.class)) {
            return io.realm.AlarmRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(MusicOwner.class)) {
            return io.realm.MusicOwnerRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(GroupMessageData.class)) {
            return io.realm.GroupMessageDataRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(GroupMessage.class)) {
            return io.realm.GroupMessageRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Option.class)) {
            return io.realm.OptionRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(GroupTrainingProgress.class)) {
            return io.realm.GroupTrainingProgressRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(TrainingProgress.class)) {
            return io.realm.TrainingProgressRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(MusicArtist.class)) {
            return io.realm.MusicArtistRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Ecal.class)) {
            return io.realm.EcalRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(MusicTrack.class)) {
            return io.realm.MusicTrackRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(SleepHistory.class)) {
            return io.realm.SleepHistoryRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Device.class)) {
            return io.realm.DeviceRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(WalkHistory.class)) {
            return io.realm.WalkHistoryRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(BodhiToday.class)) {
            return io.realm.BodhiTodayRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(GroupActivity.class)) {
            return io.realm.GroupActivityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(MusicImage.class)) {
            return io.realm.MusicImageRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(Goal.class)) {
            return io.realm.GoalRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(MusicPlayList.class)) {
            // The 42nd test; only MusicPlayList reaches its proxy from here, after every other
            // branch has failed.
            return io.realm.MusicPlayListRealmProxy.createRealmObjectSchema(realmSchema);
        } else {
            // Same fallback as the other chains: an unmatched class always throws, so callers get
            // either a schema from a proxy or an exception.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Checks the existing table of one model class against its proxy and returns the proxy's
     * ColumnInfo. allowExtraColumns is forwarded untouched, so the proxy alone decides whether
     * columns beyond the model's fields are accepted.
     */
    @Override
    public ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean allowExtraColumns) {
        // The guard precedes validation, so an unsupported class fails before any table is
        // inspected.
        checkClass(clazz);

        if (clazz.equals(Day.class)) {
            // Example: clazz = Day.class with allowExtraColumns = false passes sharedRealm and
            // false to DayRealmProxy.validateTable and returns its ColumnInfo as is. With true,
            // the same call is made with true.
            return io.realm.DayRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(WalkToday.class)) {
            // Second branch: after Day fails, WalkToday's proxy validates its own table with the
            // same flag the caller gave.
            return io.realm.WalkTodayRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Settings.class)) {
            return io.realm.SettingsRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(User.class)) {
            return io.realm.UserRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(GroupMember.class)) {
            return io.realm.GroupMemberRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(CalendarEvent.class)) {
            return io.realm.CalendarEventRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(ImageUrls.class)) {
            return io.realm.ImageUrlsRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Zen.class)) {
            return io.realm.ZenRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(News.class)) {
            return io.realm.NewsRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(SleepToday.class)) {
            return io.realm.SleepTodayRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Notifications.class)) {
            return io.realm.NotificationsRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(SyncDate.class)) {
            return io.realm.SyncDateRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Friend.class)) {
            return io.realm.FriendRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(FeedItem.class)) {
            return io.realm.FeedItemRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(ZenOption.class)) {
            return io.realm.ZenOptionRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(BeadsHistory.class)) {
            return io.realm.BeadsHistoryRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Group.class)) {
            return io.realm.GroupRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Feed.class)) {
            return io.realm.FeedRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(FeedCategory.class)) {
            return io.realm.FeedCategoryRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(AnalyticsRecord.class)) {
            return io.realm.AnalyticsRecordRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Version.class)) {
            return io.realm.VersionRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(MusicAlbum.class)) {
            return io.realm.MusicAlbumRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Tags.class)) {
            return io.realm.TagsRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(InboxMessage.class)) {
            return io.realm.InboxMessageRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Alarm.class)) {
            return io.realm.AlarmRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(MusicOwner.class)) {
            return io.realm.MusicOwnerRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(GroupMessageData.class)) {
            return io.realm.GroupMessageDataRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(GroupMessage.class)) {
            // Checked only after GroupMessageData fails, but because the tests are exact, a
            // GroupMessage class is never captured by that earlier branch.
            return io.realm.GroupMessageRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Option.class)) {
            return io.realm.OptionRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(GroupTrainingProgress.class)) {
            return io.realm.GroupTrainingProgressRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(TrainingProgress.class)) {
            return io.realm.TrainingProgressRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(MusicArtist.class)) {
            return io.realm.MusicArtistRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Ecal.class)) {
            return io.realm.EcalRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(MusicTrack.class)) {
            return io.realm.MusicTrackRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(SleepHistory.class)) {
            return io.realm.SleepHistoryRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Device.class)) {
            return io.realm.DeviceRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(WalkHistory.class)) {
            return io.realm.WalkHistoryRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(BodhiToday.class)) {
            return io.realm.BodhiTodayRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(GroupActivity.class)) {
            return io.realm.GroupActivityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(MusicImage.class)) {
            return io.realm.MusicImageRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(Goal.class)) {
            return io.realm.GoalRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(MusicPlayList.class)) {
            // With MusicPlayList last, validating that class costs 42 comparisons, a fixed and
            // small overhead next to the table work done in the proxy.
            return io.realm.MusicPlayListRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else {
            // Unmatched classes throw instead of returning a ColumnInfo, so any value returned
            // here always comes from one of the proxies.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the proxy's list of field names for the class. The list is passed back without
     * copying, so whether a caller may change it depends on the list the proxy hands out.
     */
    @Override
    public List<String> getFieldNames(Class<? extends RealmModel> clazz) {
        // Guard first, then dispatch, so a class outside the chain never reaches a proxy.
        checkClass(clazz);

        if (clazz.equals(Day.class)) {
            // Example: getFieldNames(Day.class) returns DayRealmProxy.getFieldNames() after a
            // single comparison.
            return io.realm.DayRealmProxy.getFieldNames();
        } else if (clazz.equals(WalkToday.class)) {
            // Each model's proxy supplies its own list; field lists are never merged or combined
            // across models here.
            return io.realm.WalkTodayRealmProxy.getFieldNames();
        } else if (clazz.equals(Settings.class)) {
            return io.realm.SettingsRealmProxy.getFieldNames();
        } else if (clazz.equals(User.class)) {
            return io.realm.UserRealmProxy.getFieldNames();
        } else if (clazz.equals(GroupMember.class)) {
            return io.realm.GroupMemberRealmProxy.getFieldNames();
        } else if (clazz.equals(CalendarEvent.class)) {
            return io.realm.CalendarEventRealmProxy.getFieldNames();
        } else if (clazz.equals(ImageUrls.class)) {
            return io.realm.ImageUrlsRealmProxy.getFieldNames();
        } else if (clazz.equals(Zen.class)) {
            return io.realm.ZenRealmProxy.getFieldNames();
        } else if (clazz.equals(News.class)) {
            return io.realm.NewsRealmProxy.getFieldNames();
        } else if (clazz.equals(SleepToday.class)) {
            return io.realm.SleepTodayRealmProxy.getFieldNames();
        } else if (clazz.equals(Notifications.class)) {
            return io.realm.NotificationsRealmProxy.getFieldNames();
        } else if (clazz.equals(SyncDate.class)) {
            return io.realm.SyncDateRealmProxy.getFieldNames();
        } else if (clazz.equals(Friend.class)) {
            return io.realm.FriendRealmProxy.getFieldNames();
        } else if (clazz.equals(FeedItem.class)) {
            return io.realm.FeedItemRealmProxy.getFieldNames();
        } else if (clazz.equals(ZenOption.class)) {
            return io.realm.ZenOptionRealmProxy.getFieldNames();
        } else if (clazz.equals(BeadsHistory.class)) {
            return io.realm.BeadsHistoryRealmProxy.getFieldNames();
        } else if (clazz.equals(Group.class)) {
            return io.realm.GroupRealmProxy.getFieldNames();
        } else if (clazz.equals(Feed.class)) {
            return io.realm.FeedRealmProxy.getFieldNames();
        } else if (clazz.equals(FeedCategory.class)) {
            return io.realm.FeedCategoryRealmProxy.getFieldNames();
        } else if (clazz.equals(AnalyticsRecord.class)) {
            return io.realm.AnalyticsRecordRealmProxy.getFieldNames();
        } else if (clazz.equals(Version.class)) {
            return io.realm.VersionRealmProxy.getFieldNames();
        } else if (clazz.equals(MusicAlbum.class)) {
            return io.realm.MusicAlbumRealmProxy.getFieldNames();
        } else if (clazz.equals(Tags.class)) {
            return io.realm.TagsRealmProxy.getFieldNames();
        } else if (clazz.equals(InboxMessage.class)) {
            return io.realm.InboxMessageRealmProxy.getFieldNames();
        } else if (clazz.equals(Alarm.class)) {
            return io.realm.AlarmRealmProxy.getFieldNames();
        } else if (clazz.equals(MusicOwner.class)) {
            return io.realm.MusicOwnerRealmProxy.getFieldNames();
        } else if (clazz.equals(GroupMessageData.class)) {
            return io.realm.GroupMessageDataRealmProxy.getFieldNames();
        } else if (clazz.equals(GroupMessage.class)) {
            return io.realm.GroupMessageRealmProxy.getFieldNames();
        } else if (clazz.equals(Option.class)) {
            return io.realm.OptionRealmProxy.getFieldNames();
        } else if (clazz.equals(GroupTrainingProgress.class)) {
            return io.realm.GroupTrainingProgressRealmProxy.getFieldNames();
        } else if (clazz.equals(TrainingProgress.class)) {
            return io.realm.TrainingProgressRealmProxy.getFieldNames();
        } else if (clazz.equals(MusicArtist.class)) {
            return io.realm.MusicArtistRealmProxy.getFieldNames();
        } else if (clazz.equals(Ecal.class)) {
            return io.realm.EcalRealmProxy.getFieldNames();
        } else if (clazz.equals(MusicTrack.class)) {
            return io.realm.MusicTrackRealmProxy.getFieldNames();
        } else if (clazz.equals(SleepHistory.class)) {
            return io.realm.SleepHistoryRealmProxy.getFieldNames();
        } else if (clazz.equals(Device.class)) {
            return io.realm.DeviceRealmProxy.getFieldNames();
        } else if (clazz.equals(WalkHistory.class)) {
            return io.realm.WalkHistoryRealmProxy.getFieldNames();
        } else if (clazz.equals(BodhiToday.class)) {
            return io.realm.BodhiTodayRealmProxy.getFieldNames();
        } else if (clazz.equals(GroupActivity.class)) {
            return io.realm.GroupActivityRealmProxy.getFieldNames();
        } else if (clazz.equals(MusicImage.class)) {
            return io.realm.MusicImageRealmProxy.getFieldNames();
        } else if (clazz.equals(Goal.class)) {
            return io.realm.GoalRealmProxy.getFieldNames();
        } else if (clazz.equals(MusicPlayList.class)) {
            // The last of the 42 branches, reached after every other model has been ruled out.
            return io.realm.MusicPlayListRealmProxy.getFieldNames();
        } else {
            // Same missing-proxy fallback as the other chains.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Maps a model class to its table name by asking the proxy. The name comes from the proxy, not
     * from clazz.getName() or any string built in this method.
     */
    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        // Guard before dispatch, as in every Class-based method here.
        checkClass(clazz);

        if (clazz.equals(Day.class)) {
            // Example: getTableName(Day.class) takes the first branch and returns whatever
            // DayRealmProxy.getTableName() yields.
            return io.realm.DayRealmProxy.getTableName();
        } else if (clazz.equals(WalkToday.class)) {
            // No two models share a branch, so each class maps to exactly one proxy's name.
            return io.realm.WalkTodayRealmProxy.getTableName();
        } else if (clazz.equals(Settings.class)) {
            return io.realm.SettingsRealmProxy.getTableName();
        } else if (clazz.equals(User.class)) {
            return io.realm.UserRealmProxy.getTableName();
        } else if (clazz.equals(GroupMember.class)) {
            return io.realm.GroupMemberRealmProxy.getTableName();
        } else if (clazz.equals(CalendarEvent.class)) {
            return io.realm.CalendarEventRealmProxy.getTableName();
        } else if (clazz.equals(ImageUrls.class)) {
            return io.realm.ImageUrlsRealmProxy.getTableName();
        } else if (clazz.equals(Zen.class)) {
            return io.realm.ZenRealmProxy.getTableName();
        } else if (clazz.equals(News.class)) {
            return io.realm.NewsRealmProxy.getTableName();
        } else if (clazz.equals(SleepToday.class)) {
            return io.realm.SleepTodayRealmProxy.getTableName();
        } else if (clazz.equals(Notifications.class)) {
            return io.realm.NotificationsRealmProxy.getTableName();
        } else if (clazz.equals(SyncDate.class)) {
            return io.realm.SyncDateRealmProxy.getTableName();
        } else if (clazz.equals(Friend.class)) {
            return io.realm.FriendRealmProxy.getTableName();
        } else if (clazz.equals(FeedItem.class)) {
            return io.realm.FeedItemRealmProxy.getTableName();
        } else if (clazz.equals(ZenOption.class)) {
            return io.realm.ZenOptionRealmProxy.getTableName();
        } else if (clazz.equals(BeadsHistory.class)) {
            return io.realm.BeadsHistoryRealmProxy.getTableName();
        } else if (clazz.equals(Group.class)) {
            return io.realm.GroupRealmProxy.getTableName();
        } else if (clazz.equals(Feed.class)) {
            return io.realm.FeedRealmProxy.getTableName();
        } else if (clazz.equals(FeedCategory.class)) {
            return io.realm.FeedCategoryRealmProxy.getTableName();
        } else if (clazz.equals(AnalyticsRecord.class)) {
            return io.realm.AnalyticsRecordRealmProxy.getTableName();
        } else if (clazz.equals(Version.class)) {
            return io.realm.VersionRealmProxy.getTableName();
        } else if (clazz.equals(MusicAlbum.class)) {
            return io.realm.MusicAlbumRealmProxy.getTableName();
        } else if (clazz.equals(Tags.class)) {
            return io.realm.TagsRealmProxy.getTableName();
        } else if (clazz.equals(InboxMessage.class)) {
            return io.realm.InboxMessageRealmProxy.getTableName();
        } else if (clazz.equals(Alarm.class)) {
            return io.realm.AlarmRealmProxy.getTableName();
        } else if (clazz.equals(MusicOwner.class)) {
            return io.realm.MusicOwnerRealmProxy.getTableName();
        } else if (clazz.equals(GroupMessageData.class)) {
            return io.realm.GroupMessageDataRealmProxy.getTableName();
        } else if (clazz.equals(GroupMessage.class)) {
            return io.realm.GroupMessageRealmProxy.getTableName();
        } else if (clazz.equals(Option.class)) {
            return io.realm.OptionRealmProxy.getTableName();
        } else if (clazz.equals(GroupTrainingProgress.class)) {
            return io.realm.GroupTrainingProgressRealmProxy.getTableName();
        } else if (clazz.equals(TrainingProgress.class)) {
            return io.realm.TrainingProgressRealmProxy.getTableName();
        } else if (clazz.equals(MusicArtist.class)) {
            return io.realm.MusicArtistRealmProxy.getTableName();
        } else if (clazz.equals(Ecal.class)) {
            return io.realm.EcalRealmProxy.getTableName();
        } else if (clazz.equals(MusicTrack.class)) {
            return io.realm.MusicTrackRealmProxy.getTableName();
        } else if (clazz.equals(SleepHistory.class)) {
            return io.realm.SleepHistoryRealmProxy.getTableName();
        } else if (clazz.equals(Device.class)) {
            return io.realm.DeviceRealmProxy.getTableName();
        } else if (clazz.equals(WalkHistory.class)) {
            return io.realm.WalkHistoryRealmProxy.getTableName();
        } else if (clazz.equals(BodhiToday.class)) {
            return io.realm.BodhiTodayRealmProxy.getTableName();
        } else if (clazz.equals(GroupActivity.class)) {
            return io.realm.GroupActivityRealmProxy.getTableName();
        } else if (clazz.equals(MusicImage.class)) {
            return io.realm.MusicImageRealmProxy.getTableName();
        } else if (clazz.equals(Goal.class)) {
            return io.realm.GoalRealmProxy.getTableName();
        } else if (clazz.equals(MusicPlayList.class)) {
            // Last branch; MusicPlayList's name is looked up after 41 failed comparisons.
            return io.realm.MusicPlayListRealmProxy.getTableName();
        } else {
            // Unmatched classes throw, so this method never produces null on its own.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates a new proxy of the requested model class bound to a row. Every branch uses a
     * no-argument constructor, so the realm, row, column info, default-value flag and excluded
     * fields travel through the object context set just before construction.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // Fetched before the try so the finally block always has it to clear. get() returns the
        // context object belonging to the current thread, which this call then fills.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The try opens before set, so even a failure during set is followed by clear.
        try {
            // The context is filled before checkClass and before construction. The (BaseRealm)
            // cast means a baseRealm of another type throws ClassCastException here, inside the
            // try, so finally still runs.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // checkClass runs after set. If it throws, the finally block still clears what set
            // stored.
            checkClass(clazz);

            if (clazz.equals(Day.class)) {
                // clazz.cast cannot fail in this branch. It runs only when clazz equals Day.class,
                // and the proxy's superclass is the model class, as the class derivation in
                // copyOrUpdate relies on.
                return clazz.cast(new io.realm.DayRealmProxy());
            } else if (clazz.equals(WalkToday.class)) {
                // The WalkToday proxy is built after one failed test, with the same context
                // contents in place as for Day.
                return clazz.cast(new io.realm.WalkTodayRealmProxy());
            } else if (clazz.equals(Settings.class)) {
                return clazz.cast(new io.realm.SettingsRealmProxy());
            } else if (clazz.equals(User.class)) {
                return clazz.cast(new io.realm.UserRealmProxy());
            } else if (clazz.equals(GroupMember.class)) {
                return clazz.cast(new io.realm.GroupMemberRealmProxy());
            } else if (clazz.equals(CalendarEvent.class)) {
                return clazz.cast(new io.realm.CalendarEventRealmProxy());
            } else if (clazz.equals(ImageUrls.class)) {
                return clazz.cast(new io.realm.ImageUrlsRealmProxy());
            } else if (clazz.equals(Zen.class)) {
                return clazz.cast(new io.realm.ZenRealmProxy());
            } else if (clazz.equals(News.class)) {
                return clazz.cast(new io.realm.NewsRealmProxy());
            } else if (clazz.equals(SleepToday.class)) {
                return clazz.cast(new io.realm.SleepTodayRealmProxy());
            } else if (clazz.equals(Notifications.class)) {
                return clazz.cast(new io.realm.NotificationsRealmProxy());
            } else if (clazz.equals(SyncDate.class)) {
                return clazz.cast(new io.realm.SyncDateRealmProxy());
            } else if (clazz.equals(Friend.class)) {
                return clazz.cast(new io.realm.FriendRealmProxy());
            } else if (clazz.equals(FeedItem.class)) {
                // Each branch constructs a fresh proxy, so two calls for the same row still yield
                // two distinct objects.
                return clazz.cast(new io.realm.FeedItemRealmProxy());
            } else if (clazz.equals(ZenOption.class)) {
                return clazz.cast(new io.realm.ZenOptionRealmProxy());
            } else if (clazz.equals(BeadsHistory.class)) {
                return clazz.cast(new io.realm.BeadsHistoryRealmProxy());
            } else if (clazz.equals(Group.class)) {
                return clazz.cast(new io.realm.GroupRealmProxy());
            } else if (clazz.equals(Feed.class)) {
                return clazz.cast(new io.realm.FeedRealmProxy());
            } else if (clazz.equals(FeedCategory.class)) {
                return clazz.cast(new io.realm.FeedCategoryRealmProxy());
            } else if (clazz.equals(AnalyticsRecord.class)) {
                return clazz.cast(new io.realm.AnalyticsRecordRealmProxy());
            } else if (clazz.equals(Version.class)) {
                return clazz.cast(new io.realm.VersionRealmProxy());
            } else if (clazz.equals(MusicAlbum.class)) {
                return clazz.cast(new io.realm.MusicAlbumRealmProxy());
            } else if (clazz.equals(Tags.class)) {
                return clazz.cast(new io.realm.TagsRealmProxy());
            } else if (clazz.equals(InboxMessage.class)) {
                return clazz.cast(new io.realm.InboxMessageRealmProxy());
            } else if (clazz.equals(Alarm.class)) {
                return clazz.cast(new io.realm.AlarmRealmProxy());
            } else if (clazz.equals(MusicOwner.class)) {
                return clazz.cast(new io.realm.MusicOwnerRealmProxy());
            } else if (clazz.equals(GroupMessageData.class)) {
                return clazz.cast(new io.realm.GroupMessageDataRealmProxy());
            } else if (clazz.equals(GroupMessage.class)) {
                return clazz.cast(new io.realm.GroupMessageRealmProxy());
            } else if (clazz.equals(Option.class)) {
                return clazz.cast(new io.realm.OptionRealmProxy());
            } else if (clazz.equals(GroupTrainingProgress.class)) {
                return clazz.cast(new io.realm.GroupTrainingProgressRealmProxy());
            } else if (clazz.equals(TrainingProgress.class)) {
                return clazz.cast(new io.realm.TrainingProgressRealmProxy());
            } else if (clazz.equals(MusicArtist.class)) {
                return clazz.cast(new io.realm.MusicArtistRealmProxy());
            } else if (clazz.equals(Ecal.class)) {
                return clazz.cast(new io.realm.EcalRealmProxy());
            } else if (clazz.equals(MusicTrack.class)) {
                return clazz.cast(new io.realm.MusicTrackRealmProxy());
            } else if (clazz.equals(SleepHistory.class)) {
                return clazz.cast(new io.realm.SleepHistoryRealmProxy());
            } else if (clazz.equals(Device.class)) {
                return clazz.cast(new io.realm.DeviceRealmProxy());
            } else if (clazz.equals(WalkHistory.class)) {
                return clazz.cast(new io.realm.WalkHistoryRealmProxy());
            } else if (clazz.equals(BodhiToday.class)) {
                return clazz.cast(new io.realm.BodhiTodayRealmProxy());
            } else if (clazz.equals(GroupActivity.class)) {
                return clazz.cast(new io.realm.GroupActivityRealmProxy());
            } else if (clazz.equals(MusicImage.class)) {
                return clazz.cast(new io.realm.MusicImageRealmProxy());
            } else if (clazz.equals(Goal.class)) {
                return clazz.cast(new io.realm.GoalRealmProxy());
            } else if (clazz.equals(MusicPlayList.class)) {
                // Last branch; a MusicPlayList request passes 41 failed tests before its proxy is
                // constructed.
                return clazz.cast(new io.realm.MusicPlayListRealmProxy());
            } else {
                // Throwing here still leaves through finally, so the context is cleared on this
                // path too.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Runs on every return and every exception. A later newInstance on the same thread
            // therefore never sees this call's realm, row, column info or excluded fields left
            // behind.
            objectContext.clear();
        }
    }

    /**
     * Exposes the set of models this mediator dispatches on.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        // Returns the shared unmodifiable set itself, not a copy. Every caller sees the same 42
        // classes, and any attempt to change the set throws UnsupportedOperationException.
        return MODEL_CLASSES;
    }

    /**
     * Copies obj into realm, or updates the stored object when update is true, by routing to the
     * proxy for obj's model class. The update flag and cache are forwarded exactly as given.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // There is no checkClass here: the class comes from obj, and an unknown one reaches the
        // final throw. A managed Day proxy gives getSuperclass() == Day.class and a plain new
        // Day() gives getClass() == Day.class, so both take this branch. A null obj fails with
        // NullPointerException at getClass before any test.
        if (clazz.equals(Day.class)) {
            // (Day) obj gives the helper its model type, and clazz.cast turns the Day it returns
            // back into E.
            return clazz.cast(io.realm.DayRealmProxy.copyOrUpdate(realm, (Day) obj, update, cache));
        } else if (clazz.equals(WalkToday.class)) {
            // Second test; a WalkToday object reaches its proxy after one failed comparison, with
            // the same realm, flag and cache.
            return clazz.cast(io.realm.WalkTodayRealmProxy.copyOrUpdate(realm, (WalkToday) obj, update, cache));
        } else if (clazz.equals(Settings.class)) {
            return clazz.cast(io.realm.SettingsRealmProxy.copyOrUpdate(realm, (Settings) obj, update, cache));
        } else if (clazz.equals(User.class)) {
            return clazz.cast(io.realm.UserRealmProxy.copyOrUpdate(realm, (User) obj, update, cache));
        } else if (clazz.equals(GroupMember.class)) {
            return clazz.cast(io.realm.GroupMemberRealmProxy.copyOrUpdate(realm, (GroupMember) obj, update, cache));
        } else if (clazz.equals(CalendarEvent.class)) {
            return clazz.cast(io.realm.CalendarEventRealmProxy.copyOrUpdate(realm, (CalendarEvent) obj, update, cache));
        } else if (clazz.equals(ImageUrls.class)) {
            return clazz.cast(io.realm.ImageUrlsRealmProxy.copyOrUpdate(realm, (ImageUrls) obj, update, cache));
        } else if (clazz.equals(Zen.class)) {
            return clazz.cast(io.realm.ZenRealmProxy.copyOrUpdate(realm, (Zen) obj, update, cache));
        } else if (clazz.equals(News.class)) {
            return clazz.cast(io.realm.NewsRealmProxy.copyOrUpdate(realm, (News) obj, update, cache));
        } else if (clazz.equals(SleepToday.class)) {
            return clazz.cast(io.realm.SleepTodayRealmProxy.copyOrUpdate(realm, (SleepToday) obj, update, cache));
        } else if (clazz.equals(Notifications.class)) {
            return clazz.cast(io.realm.NotificationsRealmProxy.copyOrUpdate(realm, (Notifications) obj, update, cache));
        } else if (clazz.equals(SyncDate.class)) {
            return clazz.cast(io.realm.SyncDateRealmProxy.copyOrUpdate(realm, (SyncDate) obj, update, cache));
        } else if (clazz.equals(Friend.class)) {
            return clazz.cast(io.realm.FriendRealmProxy.copyOrUpdate(realm, (Friend) obj, update, cache));
        } else if (clazz.equals(FeedItem.class)) {
            return clazz.cast(io.realm.FeedItemRealmProxy.copyOrUpdate(realm, (FeedItem) obj, update, cache));
        } else if (clazz.equals(ZenOption.class)) {
            return clazz.cast(io.realm.ZenOptionRealmProxy.copyOrUpdate(realm, (ZenOption) obj, update, cache));
        } else if (clazz.equals(BeadsHistory.class)) {
            // Same shape as every branch: the object is cast in to the model type and the result
            // is cast out to E, with realm, update and cache passed along unchanged.
            return clazz.cast(io.realm.BeadsHistoryRealmProxy.copyOrUpdate(realm, (BeadsHistory) obj, update, cache));
        } else if (clazz.equals(Group.class)) {
            return clazz.cast(io.realm.GroupRealmProxy.copyOrUpdate(realm, (Group) obj, update, cache));
        } else if (clazz.equals(Feed.class)) {
            return clazz.cast(io.realm.FeedRealmProxy.copyOrUpdate(realm, (Feed) obj, update, cache));
        } else if (clazz.equals(FeedCategory.class)) {
            return clazz.cast(io.realm.FeedCategoryRealmProxy.copyOrUpdate(realm, (FeedCategory) obj, update, cache));
        } else if (clazz.equals(AnalyticsRecord.class)) {
            return clazz.cast(io.realm.AnalyticsRecordRealmProxy.copyOrUpdate(realm, (AnalyticsRecord) obj, update, cache));
        } else if (clazz.equals(Version.class)) {
            return clazz.cast(io.realm.VersionRealmProxy.copyOrUpdate(realm, (Version) obj, update, cache));
        } else if (clazz.equals(MusicAlbum.class)) {
            return clazz.cast(io.realm.MusicAlbumRealmProxy.copyOrUpdate(realm, (MusicAlbum) obj, update, cache));
        } else if (clazz.equals(Tags.class)) {
            return clazz.cast(io.realm.TagsRealmProxy.copyOrUpdate(realm, (Tags) obj, update, cache));
        } else if (clazz.equals(InboxMessage.class)) {
            return clazz.cast(io.realm.InboxMessageRealmProxy.copyOrUpdate(realm, (InboxMessage) obj, update, cache));
        } else if (clazz.equals(Alarm.class)) {
            return clazz.cast(io.realm.AlarmRealmProxy.copyOrUpdate(realm, (Alarm) obj, update, cache));
        } else if (clazz.equals(MusicOwner.class)) {
            return clazz.cast(io.realm.MusicOwnerRealmProxy.copyOrUpdate(realm, (MusicOwner) obj, update, cache));
        } else if (clazz.equals(GroupMessageData.class)) {
            return clazz.cast(io.realm.GroupMessageDataRealmProxy.copyOrUpdate(realm, (GroupMessageData) obj, update, cache));
        } else if (clazz.equals(GroupMessage.class)) {
            return clazz.cast(io.realm.GroupMessageRealmProxy.copyOrUpdate(realm, (GroupMessage) obj, update, cache));
        } else if (clazz.equals(Option.class)) {
            return clazz.cast(io.realm.OptionRealmProxy.copyOrUpdate(realm, (Option) obj, update, cache));
        } else if (clazz.equals(GroupTrainingProgress.class)) {
            return clazz.cast(io.realm.GroupTrainingProgressRealmProxy.copyOrUpdate(realm, (GroupTrainingProgress) obj, update, cache));
        } else if (clazz.equals(TrainingProgress.class)) {
            return clazz.cast(io.realm.TrainingProgressRealmProxy.copyOrUpdate(realm, (TrainingProgress) obj, update, cache));
        } else if (clazz.equals(MusicArtist.class)) {
            return clazz.cast(io.realm.MusicArtistRealmProxy.copyOrUpdate(realm, (MusicArtist) obj, update, cache));
        } else if (clazz.equals(Ecal.class)) {
            return clazz.cast(io.realm.EcalRealmProxy.copyOrUpdate(realm, (Ecal) obj, update, cache));
        } else if (clazz.equals(MusicTrack.class)) {
            return clazz.cast(io.realm.MusicTrackRealmProxy.copyOrUpdate(realm, (MusicTrack) obj, update, cache));
        } else if (clazz.equals(SleepHistory.class)) {
            return clazz.cast(io.realm.SleepHistoryRealmProxy.copyOrUpdate(realm, (SleepHistory) obj, update, cache));
        } else if (clazz.equals(Device.class)) {
            return clazz.cast(io.realm.DeviceRealmProxy.copyOrUpdate(realm, (Device) obj, update, cache));
        } else if (clazz.equals(WalkHistory.class)) {
            return clazz.cast(io.realm.WalkHistoryRealmProxy.copyOrUpdate(realm, (WalkHistory) obj, update, cache));
        } else if (clazz.equals(BodhiToday.class)) {
            return clazz.cast(io.realm.BodhiTodayRealmProxy.copyOrUpdate(realm, (BodhiToday) obj, update, cache));
        } else if (clazz.equals(GroupActivity.class)) {
            return clazz.cast(io.realm.GroupActivityRealmProxy.copyOrUpdate(realm, (GroupActivity) obj, update, cache));
        } else if (clazz.equals(MusicImage.class)) {
            return clazz.cast(io.realm.MusicImageRealmProxy.copyOrUpdate(realm, (MusicImage) obj, update, cache));
        } else if (clazz.equals(Goal.class)) {
            return clazz.cast(io.realm.GoalRealmProxy.copyOrUpdate(realm, (Goal) obj, update, cache));
        } else if (clazz.equals(MusicPlayList.class)) {
            // The last test, reached only after 41 failed comparisons.
            return clazz.cast(io.realm.MusicPlayListRealmProxy.copyOrUpdate(realm, (MusicPlayList) obj, update, cache));
        } else {
            // Also reached when obj's class is neither a proxy nor one of the 42 models, since
            // getClass then yields a class that no test matches.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Writes one object into realm through the proxy's insert for the object's model class.
     * Nothing is returned, and cache, a map from objects to Long values, is forwarded unchanged.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // The class is derived from object exactly as in copyOrUpdate, with no checkClass. A null
        // object throws NullPointerException at getClass before this test.
        if (clazz.equals(Day.class)) {
            // Example: a managed Day proxy takes this branch because its superclass is Day, so
            // managed and plain Day objects go to the same helper.
            io.realm.DayRealmProxy.insert(realm, (Day) object, cache);
        } else if (clazz.equals(WalkToday.class)) {
            io.realm.WalkTodayRealmProxy.insert(realm, (WalkToday) object, cache);
        } else if (clazz.equals(Settings.class)) {
            io.realm.SettingsRealmProxy.insert(realm, (Settings) object, cache);
        } else if (clazz.equals(User.class)) {
            io.realm.UserRealmProxy.insert(realm, (User) object, cache);
        } else if (clazz.equals(GroupMember.class)) {
            io.realm.GroupMemberRealmProxy.insert(realm, (GroupMember) object, cache);
        } else if (clazz.equals(CalendarEvent.class)) {
            io.realm.CalendarEventRealmProxy.insert(realm, (CalendarEvent) object, cache);
        } else if (clazz.equals(ImageUrls.class)) {
            io.realm.ImageUrlsRealmProxy.insert(realm, (ImageUrls) object, cache);
        } else if (clazz.equals(Zen.class)) {
            io.realm.ZenRealmProxy.insert(realm, (Zen) object, cache);
        } else if (clazz.equals(News.class)) {
            io.realm.NewsRealmProxy.insert(realm, (News) object, cache);
        } else if (clazz.equals(SleepToday.class)) {
            io.realm.SleepTodayRealmProxy.insert(realm, (SleepToday) object, cache);
        } else if (clazz.equals(Notifications.class)) {
            io.realm.NotificationsRealmProxy.insert(realm, (Notifications) object, cache);
        } else if (clazz.equals(SyncDate.class)) {
            io.realm.SyncDateRealmProxy.insert(realm, (SyncDate) object, cache);
        } else if (clazz.equals(Friend.class)) {
            io.realm.FriendRealmProxy.insert(realm, (Friend) object, cache);
        } else if (clazz.equals(FeedItem.class)) {
            io.realm.FeedItemRealmProxy.insert(realm, (FeedItem) object, cache);
        } else if (clazz.equals(ZenOption.class)) {
            io.realm.ZenOptionRealmProxy.insert(realm, (ZenOption) object, cache);
        } else if (clazz.equals(BeadsHistory.class)) {
            io.realm.BeadsHistoryRealmProxy.insert(realm, (BeadsHistory) object, cache);
        } else if (clazz.equals(Group.class)) {
            io.realm.GroupRealmProxy.insert(realm, (Group) object, cache);
        } else if (clazz.equals(Feed.class)) {
            io.realm.FeedRealmProxy.insert(realm, (Feed) object, cache);
        } else if (clazz.equals(FeedCategory.class)) {
            io.realm.FeedCategoryRealmProxy.insert(realm, (FeedCategory) object, cache);
        } else if (clazz.equals(AnalyticsRecord.class)) {
            io.realm.AnalyticsRecordRealmProxy.insert(realm, (AnalyticsRecord) object, cache);
        } else if (clazz.equals(Version.class)) {
            io.realm.VersionRealmProxy.insert(realm, (Version) object, cache);
        } else if (clazz.equals(MusicAlbum.class)) {
            io.realm.MusicAlbumRealmProxy.insert(realm, (MusicAlbum) object, cache);
        } else if (clazz.equals(Tags.class)) {
            io.realm.TagsRealmProxy.insert(realm, (Tags) object, cache);
        } else if (clazz.equals(InboxMessage.class)) {
            io.realm.InboxMessageRealmProxy.insert(realm, (InboxMessage) object, cache);
        } else if (clazz.equals(Alarm.class)) {
            io.realm.AlarmRealmProxy.insert(realm, (Alarm) object, cache);
        } else if (clazz.equals(MusicOwner.class)) {
            io.realm.MusicOwnerRealmProxy.insert(realm, (MusicOwner) object, cache);
        } else if (clazz.equals(GroupMessageData.class)) {
            io.realm.GroupMessageDataRealmProxy.insert(realm, (GroupMessageData) object, cache);
        } else if (clazz.equals(GroupMessage.class)) {
            io.realm.GroupMessageRealmProxy.insert(realm, (GroupMessage) object, cache);
        } else if (clazz.equals(Option.class)) {
            io.realm.OptionRealmProxy.insert(realm, (Option) object, cache);
        } else if (clazz.equals(GroupTrainingProgress.class)) {
            io.realm.GroupTrainingProgressRealmProxy.insert(realm, (GroupTrainingProgress) object, cache);
        } else if (clazz.equals(TrainingProgress.class)) {
            io.realm.TrainingProgressRealmProxy.insert(realm, (TrainingProgress) object, cache);
        } else if (clazz.equals(MusicArtist.class)) {
            io.realm.MusicArtistRealmProxy.insert(realm, (MusicArtist) object, cache);
        } else if (clazz.equals(Ecal.class)) {
            io.realm.EcalRealmProxy.insert(realm, (Ecal) object, cache);
        } else if (clazz.equals(MusicTrack.class)) {
            io.realm.MusicTrackRealmProxy.insert(realm, (MusicTrack) object, cache);
        } else if (clazz.equals(SleepHistory.class)) {
            io.realm.SleepHistoryRealmProxy.insert(realm, (SleepHistory) object, cache);
        } else if (clazz.equals(Device.class)) {
            io.realm.DeviceRealmProxy.insert(realm, (Device) object, cache);
        } else if (clazz.equals(WalkHistory.class)) {
            io.realm.WalkHistoryRealmProxy.insert(realm, (WalkHistory) object, cache);
        } else if (clazz.equals(BodhiToday.class)) {
            io.realm.BodhiTodayRealmProxy.insert(realm, (BodhiToday) object, cache);
        } else if (clazz.equals(GroupActivity.class)) {
            io.realm.GroupActivityRealmProxy.insert(realm, (GroupActivity) object, cache);
        } else if (clazz.equals(MusicImage.class)) {
            io.realm.MusicImageRealmProxy.insert(realm, (MusicImage) object, cache);
        } else if (clazz.equals(Goal.class)) {
            io.realm.GoalRealmProxy.insert(realm, (Goal) object, cache);
        } else if (clazz.equals(MusicPlayList.class)) {
            // Last branch of the single-object insert.
            io.realm.MusicPlayListRealmProxy.insert(realm, (MusicPlayList) object, cache);
        } else {
            // An object whose derived class matches none of the 42 tests is not written; the
            // exception is thrown before any proxy call.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a collection through one proxy chosen by its first element. That element goes
     * through the single-object helper, then the iterator, already past it, goes to the same
     * proxy's iterator-based insert for the rest.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // One iterator serves both phases. The first next() advances it, so the iterator helper
        // starts at the second element and the first is not written twice.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // Declared outside the if so it exists before the first element is known; it stays null
        // when the collection is empty.
        RealmModel object = null;
        // Sized to the collection and shared by both phases. A null objects throws
        // NullPointerException at iterator() before the map is built.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // Empty collection: hasNext is false, nothing is dispatched and the method returns without
        // any class check or exception.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // Only the first element's class is tested; the remaining elements are passed on without
        // being checked here. The collection is therefore expected to hold objects of that one
        // model class.
        if (clazz.equals(Day.class)) {
            // Example: a list of three Day objects sends the first one here. The iterator, with
            // two left, then goes to DayRealmProxy.insert(realm, iterator, cache) in the chain
            // below.
            io.realm.DayRealmProxy.insert(realm, (Day) object, cache);
        } else if (clazz.equals(WalkToday.class)) {
            io.realm.WalkTodayRealmProxy.insert(realm, (WalkToday) object, cache);
        } else if (clazz.equals(Settings.class)) {
            io.realm.SettingsRealmProxy.insert(realm, (Settings) object, cache);
        } else if (clazz.equals(User.class)) {
            io.realm.UserRealmProxy.insert(realm, (User) object, cache);
        } else if (clazz.equals(GroupMember.class)) {
            io.realm.GroupMemberRealmProxy.insert(realm, (GroupMember) object, cache);
        } else if (clazz.equals(CalendarEvent.class)) {
            io.realm.CalendarEventRealmProxy.insert(realm, (CalendarEvent) object, cache);
        } else if (clazz.equals(ImageUrls.class)) {
            io.realm.ImageUrlsRealmProxy.insert(realm, (ImageUrls) object, cache);
        } else if (clazz.equals(Zen.class)) {
            io.realm.ZenRealmProxy.insert(realm, (Zen) object, cache);
        } else if (clazz.equals(News.class)) {
            io.realm.NewsRealmProxy.insert(realm, (News) object, cache);
        } else if (clazz.equals(SleepToday.class)) {
            io.realm.SleepTodayRealmProxy.insert(realm, (SleepToday) object, cache);
        } else if (clazz.equals(Notifications.class)) {
            io.realm.NotificationsRealmProxy.insert(realm, (Notifications) object, cache);
        } else if (clazz.equals(SyncDate.class)) {
            io.realm.SyncDateRealmProxy.insert(realm, (SyncDate) object, cache);
        } else if (clazz.equals(Friend.class)) {
            io.realm.FriendRealmProxy.insert(realm, (Friend) object, cache);
        } else if (clazz.equals(FeedItem.class)) {
            io.realm.FeedItemRealmProxy.insert(realm, (FeedItem) object, cache);
        } else if (clazz.equals(ZenOption.class)) {
            io.realm.ZenOptionRealmProxy.insert(realm, (ZenOption) object, cache);
        } else if (clazz.equals(BeadsHistory.class)) {
            io.realm.BeadsHistoryRealmProxy.insert(realm, (BeadsHistory) object, cache);
        } else if (clazz.equals(Group.class)) {
            io.realm.GroupRealmProxy.insert(realm, (Group) object, cache);
        } else if (clazz.equals(Feed.class)) {
            io.realm.FeedRealmProxy.insert(realm, (Feed) object, cache);
        } else if (clazz.equals(FeedCategory.class)) {
            io.realm.FeedCategoryRealmProxy.insert(realm, (FeedCategory) object, cache);
        } else if (clazz.equals(AnalyticsRecord.class)) {
            io.realm.AnalyticsRecordRealmProxy.insert(realm, (AnalyticsRecord) object, cache);
        } else if (clazz.equals(Version.class)) {
            io.realm.VersionRealmProxy.insert(realm, (Version) object, cache);
        } else if (clazz.equals(MusicAlbum.class)) {
            io.realm.MusicAlbumRealmProxy.insert(realm, (MusicAlbum) object, cache);
        } else if (clazz.equals(Tags.class)) {
            io.realm.TagsRealmProxy.insert(realm, (Tags) object, cache);
        } else if (clazz.equals(InboxMessage.class)) {
            io.realm.InboxMessageRealmProxy.insert(realm, (InboxMessage) object, cache);
        } else if (clazz.equals(Alarm.class)) {
            io.realm.AlarmRealmProxy.insert(realm, (Alarm) object, cache);
        } else if (clazz.equals(MusicOwner.class)) {
            io.realm.MusicOwnerRealmProxy.insert(realm, (MusicOwner) object, cache);
        } else if (clazz.equals(GroupMessageData.class)) {
            io.realm.GroupMessageDataRealmProxy.insert(realm, (GroupMessageData) object, cache);
        } else if (clazz.equals(GroupMessage.class)) {
            io.realm.GroupMessageRealmProxy.insert(realm, (GroupMessage) object, cache);
        } else if (clazz.equals(Option.class)) {
            io.realm.OptionRealmProxy.insert(realm, (Option) object, cache);
        } else if (clazz.equals(GroupTrainingProgress.class)) {
            io.realm.GroupTrainingProgressRealmProxy.insert(realm, (GroupTrainingProgress) object, cache);
        } else if (clazz.equals(TrainingProgress.class)) {
            io.realm.TrainingProgressRealmProxy.insert(realm, (TrainingProgress) object, cache);
        } else if (clazz.equals(MusicArtist.class)) {
            io.realm.MusicArtistRealmProxy.insert(realm, (MusicArtist) object, cache);
        } else if (clazz.equals(Ecal.class)) {
            io.realm.EcalRealmProxy.insert(realm, (Ecal) object, cache);
        } else if (clazz.equals(MusicTrack.class)) {
            io.realm.MusicTrackRealmProxy.insert(realm, (MusicTrack) object, cache);
        } else if (clazz.equals(SleepHistory.class)) {
            io.realm.SleepHistoryRealmProxy.insert(realm, (SleepHistory) object, cache);
        } else if (clazz.equals(Device.class)) {
            io.realm.DeviceRealmProxy.insert(realm, (Device) object, cache);
        } else if (clazz.equals(WalkHistory.class)) {
            io.realm.WalkHistoryRealmProxy.insert(realm, (WalkHistory) object, cache);
        } else if (clazz.equals(BodhiToday.class)) {
            io.realm.BodhiTodayRealmProxy.insert(realm, (BodhiToday) object, cache);
        } else if (clazz.equals(GroupActivity.class)) {
            io.realm.GroupActivityRealmProxy.insert(realm, (GroupActivity) object, cache);
        } else if (clazz.equals(MusicImage.class)) {
            io.realm.MusicImageRealmProxy.insert(realm, (MusicImage) object, cache);
        } else if (clazz.equals(Goal.class)) {
            io.realm.GoalRealmProxy.insert(realm, (Goal) object, cache);
        } else if (clazz.equals(MusicPlayList.class)) {
            // Last branch of the first phase.
            io.realm.MusicPlayListRealmProxy.insert(realm, (MusicPlayList) object, cache);
        } else {
            // An unmatched first element throws before the iterator phase, so none of the
            // collection is dispatched.
            throw getMissingProxyClassException(clazz);
        }
            // False for a one-element collection, since the first next() consumed the only
            // element; in that case only the single insert has run.
            if (iterator.hasNext()) {
                // The same tests again, this time selecting the iterator overload. clazz has not
                // changed, so this chain lands on the same model as the one above.
                if (clazz.equals(Day.class)) {
                    // Example: with the three-Day list, DayRealmProxy receives the iterator
                    // positioned at the second Day, together with the same cache map used for the
                    // first.
                    io.realm.DayRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(WalkToday.class)) {
                    io.realm.WalkTodayRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Settings.class)) {
                    io.realm.SettingsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(User.class)) {
                    io.realm.UserRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(GroupMember.class)) {
                    io.realm.GroupMemberRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CalendarEvent.class)) {
                    io.realm.CalendarEventRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ImageUrls.class)) {
                    io.realm.ImageUrlsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Zen.class)) {
                    io.realm.ZenRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(News.class)) {
                    io.realm.NewsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SleepToday.class)) {
                    io.realm.SleepTodayRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Notifications.class)) {
                    io.realm.NotificationsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SyncDate.class)) {
                    io.realm.SyncDateRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Friend.class)) {
                    io.realm.FriendRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(FeedItem.class)) {
                    io.realm.FeedItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ZenOption.class)) {
                    io.realm.ZenOptionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(BeadsHistory.class)) {
                    io.realm.BeadsHistoryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Group.class)) {
                    io.realm.GroupRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Feed.class)) {
                    io.realm.FeedRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(FeedCategory.class)) {
                    io.realm.FeedCategoryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(AnalyticsRecord.class)) {
                    io.realm.AnalyticsRecordRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Version.class)) {
                    io.realm.VersionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(MusicAlbum.class)) {
                    io.realm.MusicAlbumRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Tags.class)) {
                    io.realm.TagsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(InboxMessage.class)) {
                    io.realm.InboxMessageRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Alarm.class)) {
                    io.realm.AlarmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(MusicOwner.class)) {
                    io.realm.MusicOwnerRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(GroupMessageData.class)) {
                    io.realm.GroupMessageDataRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(GroupMessage.class)) {
                    io.realm.GroupMessageRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Option.class)) {
                    io.realm.OptionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(GroupTrainingProgress.class)) {
                    io.realm.GroupTrainingProgressRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(TrainingProgress.class)) {
                    io.realm.TrainingProgressRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(MusicArtist.class)) {
                    io.realm.MusicArtistRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Ecal.class)) {
                    io.realm.EcalRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(MusicTrack.class)) {
                    io.realm.MusicTrackRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SleepHistory.class)) {
                    io.realm.SleepHistoryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Device.class)) {
                    io.realm.DeviceRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(WalkHistory.class)) {
                    io.realm.WalkHistoryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(BodhiToday.class)) {
                    io.realm.BodhiTodayRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(GroupActivity.class)) {
                    io.realm.GroupActivityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(MusicImage.class)) {
                    io.realm.MusicImageRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Goal.class)) {
                    io.realm.GoalRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(MusicPlayList.class)) {
                    // Last branch of the iterator phase, matching the last branch of the first
                    // phase.
                    io.realm.MusicPlayListRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same routing as the single-object insert, but it calls the proxy's insertOrUpdate instead.
     * The class derivation, the absence of checkClass and the behaviour on null are the same.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // Example: a plain User instance gives getClass() == User.class and reaches the fourth
        // test after three failed comparisons, against Day, WalkToday and Settings.
        if (clazz.equals(Day.class)) {
            io.realm.DayRealmProxy.insertOrUpdate(realm, (Day) obj, cache);
        } else if (clazz.equals(WalkToday.class)) {
            io.realm.WalkTodayRealmProxy.insertOrUpdate(realm, (WalkToday) obj, cache);
        } else if (clazz.equals(Settings.class)) {
            io.realm.SettingsRealmProxy.insertOrUpdate(realm, (Settings) obj, cache);
        } else if (clazz.equals(User.class)) {
            // UserRealmProxy.insertOrUpdate receives the object cast to User and the shared cache;
            // anything it returns is discarded, since this method is void.
            io.realm.UserRealmProxy.insertOrUpdate(realm, (User) obj, cache);
        } else if (clazz.equals(GroupMember.class)) {
            io.realm.GroupMemberRealmProxy.insertOrUpdate(realm, (GroupMember) obj, cache);
        } else if (clazz.equals(CalendarEvent.class)) {
            io.realm.CalendarEventRealmProxy.insertOrUpdate(realm, (CalendarEvent) obj, cache);
        } else if (clazz.equals(ImageUrls.class)) {
            io.realm.ImageUrlsRealmProxy.insertOrUpdate(realm, (ImageUrls) obj, cache);
        } else if (clazz.equals(Zen.class)) {
            io.realm.ZenRealmProxy.insertOrUpdate(realm, (Zen) obj, cache);
        } else if (clazz.equals(News.class)) {
            io.realm.NewsRealmProxy.insertOrUpdate(realm, (News) obj, cache);
        } else if (clazz.equals(SleepToday.class)) {
            io.realm.SleepTodayRealmProxy.insertOrUpdate(realm, (SleepToday) obj, cache);
        } else if (clazz.equals(Notifications.class)) {
            io.realm.NotificationsRealmProxy.insertOrUpdate(realm, (Notifications) obj, cache);
        } else if (clazz.equals(SyncDate.class)) {
            io.realm.SyncDateRealmProxy.insertOrUpdate(realm, (SyncDate) obj, cache);
        } else if (clazz.equals(Friend.class)) {
            io.realm.FriendRealmProxy.insertOrUpdate(realm, (Friend) obj, cache);
        } else if (clazz.equals(FeedItem.class)) {
            io.realm.FeedItemRealmProxy.insertOrUpdate(realm, (FeedItem) obj, cache);
        } else if (clazz.equals(ZenOption.class)) {
            io.realm.ZenOptionRealmProxy.insertOrUpdate(realm, (ZenOption) obj, cache);
        } else if (clazz.equals(BeadsHistory.class)) {
            io.realm.BeadsHistoryRealmProxy.insertOrUpdate(realm, (BeadsHistory) obj, cache);
        } else if (clazz.equals(Group.class)) {
            io.realm.GroupRealmProxy.insertOrUpdate(realm, (Group) obj, cache);
        } else if (clazz.equals(Feed.class)) {
            io.realm.FeedRealmProxy.insertOrUpdate(realm, (Feed) obj, cache);
        } else if (clazz.equals(FeedCategory.class)) {
            io.realm.FeedCategoryRealmProxy.insertOrUpdate(realm, (FeedCategory) obj, cache);
        } else if (clazz.equals(AnalyticsRecord.class)) {
            io.realm.AnalyticsRecordRealmProxy.insertOrUpdate(realm, (AnalyticsRecord) obj, cache);
        } else if (clazz.equals(Version.class)) {
            io.realm.VersionRealmProxy.insertOrUpdate(realm, (Version) obj, cache);
        } else if (clazz.equals(MusicAlbum.class)) {
            io.realm.MusicAlbumRealmProxy.insertOrUpdate(realm, (MusicAlbum) obj, cache);
        } else if (clazz.equals(Tags.class)) {
            io.realm.TagsRealmProxy.insertOrUpdate(realm, (Tags) obj, cache);
        } else if (clazz.equals(InboxMessage.class)) {
            io.realm.InboxMessageRealmProxy.insertOrUpdate(realm, (InboxMessage) obj, cache);
        } else if (clazz.equals(Alarm.class)) {
            io.realm.AlarmRealmProxy.insertOrUpdate(realm, (Alarm) obj, cache);
        } else if (clazz.equals(MusicOwner.class)) {
            io.realm.MusicOwnerRealmProxy.insertOrUpdate(realm, (MusicOwner) obj, cache);
        } else if (clazz.equals(GroupMessageData.class)) {
            io.realm.GroupMessageDataRealmProxy.insertOrUpdate(realm, (GroupMessageData) obj, cache);
        } else if (clazz.equals(GroupMessage.class)) {
            io.realm.GroupMessageRealmProxy.insertOrUpdate(realm, (GroupMessage) obj, cache);
        } else if (clazz.equals(Option.class)) {
            io.realm.OptionRealmProxy.insertOrUpdate(realm, (Option) obj, cache);
        } else if (clazz.equals(GroupTrainingProgress.class)) {
            io.realm.GroupTrainingProgressRealmProxy.insertOrUpdate(realm, (GroupTrainingProgress) obj, cache);
        } else if (clazz.equals(TrainingProgress.class)) {
            io.realm.TrainingProgressRealmProxy.insertOrUpdate(realm, (TrainingProgress) obj, cache);
        } else if (clazz.equals(MusicArtist.class)) {
            io.realm.MusicArtistRealmProxy.insertOrUpdate(realm, (MusicArtist) obj, cache);
        } else if (clazz.equals(Ecal.class)) {
            io.realm.EcalRealmProxy.insertOrUpdate(realm, (Ecal) obj, cache);
        } else if (clazz.equals(MusicTrack.class)) {
            io.realm.MusicTrackRealmProxy.insertOrUpdate(realm, (MusicTrack) obj, cache);
        } else if (clazz.equals(SleepHistory.class)) {
            io.realm.SleepHistoryRealmProxy.insertOrUpdate(realm, (SleepHistory) obj, cache);
        } else if (clazz.equals(Device.class)) {
            io.realm.DeviceRealmProxy.insertOrUpdate(realm, (Device) obj, cache);
        } else if (clazz.equals(WalkHistory.class)) {
            io.realm.WalkHistoryRealmProxy.insertOrUpdate(realm, (WalkHistory) obj, cache);
        } else if (clazz.equals(BodhiToday.class)) {
            io.realm.BodhiTodayRealmProxy.insertOrUpdate(realm, (BodhiToday) obj, cache);
        } else if (clazz.equals(GroupActivity.class)) {
            io.realm.GroupActivityRealmProxy.insertOrUpdate(realm, (GroupActivity) obj, cache);
        } else if (clazz.equals(MusicImage.class)) {
            io.realm.MusicImageRealmProxy.insertOrUpdate(realm, (MusicImage) obj, cache);
        } else if (clazz.equals(Goal.class)) {
            io.realm.GoalRealmProxy.insertOrUpdate(realm, (Goal) obj, cache);
        } else if (clazz.equals(MusicPlayList.class)) {
            // Last branch of the single-object insertOrUpdate.
            io.realm.MusicPlayListRealmProxy.insertOrUpdate(realm, (MusicPlayList) obj, cache);
        } else {
            // Unmatched classes throw before any write, as in insert.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Two-phase routing like the collection insert, but it calls insertOrUpdate on the proxy
     * chosen by the first element, for both the first element and the rest of the iterator.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        // The iterator is shared between the single call and the iterator call, so the first
        // element is handled once.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // Stays null for an empty collection, where no dispatch happens.
        RealmModel object = null;
        // One cache for the whole collection, sized from objects.size(). An empty collection
        // allocates it and then leaves without writing anything.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection skips all dispatch, so it raises no exception whatever element type
        // it is declared with.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // The first element alone decides the proxy. Later elements are expected to share its
        // model class because they are not tested here.
        if (clazz.equals(Day.class)) {
            // Example: with two Day objects in a list, the first goes to this call and the second
            // to the iterator overload below.
            io.realm.DayRealmProxy.insertOrUpdate(realm, (Day) object, cache);
        } else if (clazz.equals(WalkToday.class)) {
            io.realm.WalkTodayRealmProxy.insertOrUpdate(realm, (WalkToday) object, cache);
        } else if (clazz.equals(Settings.class)) {
            io.realm.SettingsRealmProxy.insertOrUpdate(realm, (Settings) object, cache);
        } else if (clazz.equals(User.class)) {
            io.realm.UserRealmProxy.insertOrUpdate(realm, (User) object, cache);
        } else if (clazz.equals(GroupMember.class)) {
            io.realm.GroupMemberRealmProxy.insertOrUpdate(realm, (GroupMember) object, cache);
        } else if (clazz.equals(CalendarEvent.class)) {
            io.realm.CalendarEventRealmProxy.insertOrUpdate(realm, (CalendarEvent) object, cache);
        } else if (clazz.equals(ImageUrls.class)) {
            io.realm.ImageUrlsRealmProxy.insertOrUpdate(realm, (ImageUrls) object, cache);
        } else if (clazz.equals(Zen.class)) {
            io.realm.ZenRealmProxy.insertOrUpdate(realm, (Zen) object, cache);
        } else if (clazz.equals(News.class)) {
            io.realm.NewsRealmProxy.insertOrUpdate(realm, (News) object, cache);
        } else if (clazz.equals(SleepToday.class)) {
            io.realm.SleepTodayRealmProxy.insertOrUpdate(realm, (SleepToday) object, cache);
        } else if (clazz.equals(Notifications.class)) {
            io.realm.NotificationsRealmProxy.insertOrUpdate(realm, (Notifications) object, cache);
        } else if (clazz.equals(SyncDate.class)) {
            io.realm.SyncDateRealmProxy.insertOrUpdate(realm, (SyncDate) object, cache);
        } else if (clazz.equals(Friend.class)) {
            io.realm.FriendRealmProxy.insertOrUpdate(realm, (Friend) object, cache);
        } else if (clazz.equals(FeedItem.class)) {
            io.realm.FeedItemRealmProxy.insertOrUpdate(realm, (FeedItem) object, cache);
        } else if (clazz.equals(ZenOption.class)) {
            io.realm.ZenOptionRealmProxy.insertOrUpdate(realm, (ZenOption) object, cache);
        } else if (clazz.equals(BeadsHistory.class)) {
            io.realm.BeadsHistoryRealmProxy.insertOrUpdate(realm, (BeadsHistory) object, cache);
        } else if (clazz.equals(Group.class)) {
            io.realm.GroupRealmProxy.insertOrUpdate(realm, (Group) object, cache);
        } else if (clazz.equals(Feed.class)) {
            io.realm.FeedRealmProxy.insertOrUpdate(realm, (Feed) object, cache);
        } else if (clazz.equals(FeedCategory.class)) {
            io.realm.FeedCategoryRealmProxy.insertOrUpdate(realm, (FeedCategory) object, cache);
        } else if (clazz.equals(AnalyticsRecord.class)) {
            io.realm.AnalyticsRecordRealmProxy.insertOrUpdate(realm, (AnalyticsRecord) object, cache);
        } else if (clazz.equals(Version.class)) {
            io.realm.VersionRealmProxy.insertOrUpdate(realm, (Version) object, cache);
        } else if (clazz.equals(MusicAlbum.class)) {
            io.realm.MusicAlbumRealmProxy.insertOrUpdate(realm, (MusicAlbum) object, cache);
        } else if (clazz.equals(Tags.class)) {
            io.realm.TagsRealmProxy.insertOrUpdate(realm, (Tags) object, cache);
        } else if (clazz.equals(InboxMessage.class)) {
            io.realm.InboxMessageRealmProxy.insertOrUpdate(realm, (InboxMessage) object, cache);
        } else if (clazz.equals(Alarm.class)) {
            io.realm.AlarmRealmProxy.insertOrUpdate(realm, (Alarm) object, cache);
        } else if (clazz.equals(MusicOwner.class)) {
            io.realm.MusicOwnerRealmProxy.insertOrUpdate(realm, (MusicOwner) object, cache);
        } else if (clazz.equals(GroupMessageData.class)) {
            io.realm.GroupMessageDataRealmProxy.insertOrUpdate(realm, (GroupMessageData) object, cache);
        } else if (clazz.equals(GroupMessage.class)) {
            io.realm.GroupMessageRealmProxy.insertOrUpdate(realm, (GroupMessage) object, cache);
        } else if (clazz.equals(Option.class)) {
            io.realm.OptionRealmProxy.insertOrUpdate(realm, (Option) object, cache);
        } else if (clazz.equals(GroupTrainingProgress.class)) {
            io.realm.GroupTrainingProgressRealmProxy.insertOrUpdate(realm, (GroupTrainingProgress) object, cache);
        } else if (clazz.equals(TrainingProgress.class)) {
            io.realm.TrainingProgressRealmProxy.insertOrUpdate(realm, (TrainingProgress) object, cache);
        } else if (clazz.equals(MusicArtist.class)) {
            io.realm.MusicArtistRealmProxy.insertOrUpdate(realm, (MusicArtist) object, cache);
        } else if (clazz.equals(Ecal.class)) {
            io.realm.EcalRealmProxy.insertOrUpdate(realm, (Ecal) object, cache);
        } else if (clazz.equals(MusicTrack.class)) {
            io.realm.MusicTrackRealmProxy.insertOrUpdate(realm, (MusicTrack) object, cache);
        } else if (clazz.equals(SleepHistory.class)) {
            io.realm.SleepHistoryRealmProxy.insertOrUpdate(realm, (SleepHistory) object, cache);
        } else if (clazz.equals(Device.class)) {
            io.realm.DeviceRealmProxy.insertOrUpdate(realm, (Device) object, cache);
        } else if (clazz.equals(WalkHistory.class)) {
            io.realm.WalkHistoryRealmProxy.insertOrUpdate(realm, (WalkHistory) object, cache);
        } else if (clazz.equals(BodhiToday.class)) {
            io.realm.BodhiTodayRealmProxy.insertOrUpdate(realm, (BodhiToday) object, cache);
        } else if (clazz.equals(GroupActivity.class)) {
            io.realm.GroupActivityRealmProxy.insertOrUpdate(realm, (GroupActivity) object, cache);
        } else if (clazz.equals(MusicImage.class)) {
            io.realm.MusicImageRealmProxy.insertOrUpdate(realm, (MusicImage) object, cache);
        } else if (clazz.equals(Goal.class)) {
            io.realm.GoalRealmProxy.insertOrUpdate(realm, (Goal) object, cache);
        } else if (clazz.equals(MusicPlayList.class)) {
            // Last branch of the first insertOrUpdate phase.
            io.realm.MusicPlayListRealmProxy.insertOrUpdate(realm, (MusicPlayList) object, cache);
        } else {
            // Throws before the iterator phase, so no later element is written when the first is
            // unknown.
            throw getMissingProxyClassException(clazz);
        }
            // False for one element, so a single-item collection makes exactly one insertOrUpdate
            // call.
            if (iterator.hasNext()) {
                // Repeats the tests to select the iterator overload for the same class found
                // above.
                if (clazz.equals(Day.class)) {
                    // DayRealmProxy receives the iterator positioned after the first element,
                    // together with the cache map used for it.
                    io.realm.DayRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(WalkToday.class)) {
                    io.realm.WalkTodayRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Settings.class)) {
                    io.realm.SettingsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(User.class)) {
                    io.realm.UserRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GroupMember.class)) {
                    io.realm.GroupMemberRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CalendarEvent.class)) {
                    io.realm.CalendarEventRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ImageUrls.class)) {
                    io.realm.ImageUrlsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Zen.class)) {
                    io.realm.ZenRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(News.class)) {
                    io.realm.NewsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SleepToday.class)) {
                    io.realm.SleepTodayRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Notifications.class)) {
                    io.realm.NotificationsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SyncDate.class)) {
                    io.realm.SyncDateRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Friend.class)) {
                    io.realm.FriendRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(FeedItem.class)) {
                    io.realm.FeedItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ZenOption.class)) {
                    io.realm.ZenOptionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(BeadsHistory.class)) {
                    io.realm.BeadsHistoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Group.class)) {
                    io.realm.GroupRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Feed.class)) {
                    io.realm.FeedRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(FeedCategory.class)) {
                    io.realm.FeedCategoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(AnalyticsRecord.class)) {
                    io.realm.AnalyticsRecordRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Version.class)) {
                    io.realm.VersionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MusicAlbum.class)) {
                    io.realm.MusicAlbumRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Tags.class)) {
                    io.realm.TagsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(InboxMessage.class)) {
                    io.realm.InboxMessageRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Alarm.class)) {
                    io.realm.AlarmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MusicOwner.class)) {
                    io.realm.MusicOwnerRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GroupMessageData.class)) {
                    io.realm.GroupMessageDataRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GroupMessage.class)) {
                    io.realm.GroupMessageRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Option.class)) {
                    io.realm.OptionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GroupTrainingProgress.class)) {
                    io.realm.GroupTrainingProgressRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(TrainingProgress.class)) {
                    io.realm.TrainingProgressRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MusicArtist.class)) {
                    io.realm.MusicArtistRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Ecal.class)) {
                    io.realm.EcalRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MusicTrack.class)) {
                    io.realm.MusicTrackRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SleepHistory.class)) {
                    io.realm.SleepHistoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Device.class)) {
                    io.realm.DeviceRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(WalkHistory.class)) {
                    io.realm.WalkHistoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(BodhiToday.class)) {
                    io.realm.BodhiTodayRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GroupActivity.class)) {
                    io.realm.GroupActivityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MusicImage.class)) {
                    io.realm.MusicImageRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Goal.class)) {
                    io.realm.GoalRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MusicPlayList.class)) {
                    // Last branch of the iterator phase.
                    io.realm.MusicPlayListRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Creates an object of the requested class from a JSONObject through the proxy's JSON helper,
     * or updates one when update is true. The JSONException the signature declares passes straight
     * to the caller.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The guard runs before json is touched, so an unsupported class fails without reading it.
        checkClass(clazz);

        if (clazz.equals(Day.class)) {
            // Example: clazz = Day.class with update = false calls
            // DayRealmProxy.createOrUpdateUsingJsonObject(realm, json, false), and clazz.cast
            // types its Day result as E.
            return clazz.cast(io.realm.DayRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(WalkToday.class)) {
            return clazz.cast(io.realm.WalkTodayRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Settings.class)) {
            return clazz.cast(io.realm.SettingsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(User.class)) {
            return clazz.cast(io.realm.UserRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GroupMember.class)) {
            return clazz.cast(io.realm.GroupMemberRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CalendarEvent.class)) {
            return clazz.cast(io.realm.CalendarEventRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ImageUrls.class)) {
            return clazz.cast(io.realm.ImageUrlsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Zen.class)) {
            return clazz.cast(io.realm.ZenRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(News.class)) {
            return clazz.cast(io.realm.NewsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SleepToday.class)) {
            return clazz.cast(io.realm.SleepTodayRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Notifications.class)) {
            return clazz.cast(io.realm.NotificationsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SyncDate.class)) {
            return clazz.cast(io.realm.SyncDateRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Friend.class)) {
            return clazz.cast(io.realm.FriendRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(FeedItem.class)) {
            return clazz.cast(io.realm.FeedItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ZenOption.class)) {
            return clazz.cast(io.realm.ZenOptionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(BeadsHistory.class)) {
            return clazz.cast(io.realm.BeadsHistoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Group.class)) {
            return clazz.cast(io.realm.GroupRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Feed.class)) {
            return clazz.cast(io.realm.FeedRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(FeedCategory.class)) {
            return clazz.cast(io.realm.FeedCategoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(AnalyticsRecord.class)) {
            return clazz.cast(io.realm.AnalyticsRecordRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Version.class)) {
            return clazz.cast(io.realm.VersionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MusicAlbum.class)) {
            return clazz.cast(io.realm.MusicAlbumRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Tags.class)) {
            return clazz.cast(io.realm.TagsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(InboxMessage.class)) {
            return clazz.cast(io.realm.InboxMessageRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Alarm.class)) {
            return clazz.cast(io.realm.AlarmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MusicOwner.class)) {
            return clazz.cast(io.realm.MusicOwnerRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GroupMessageData.class)) {
            return clazz.cast(io.realm.GroupMessageDataRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GroupMessage.class)) {
            return clazz.cast(io.realm.GroupMessageRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Option.class)) {
            // Option and ZenOption are different classes with different proxies, and the exact
            // test keeps a ZenOption request from being routed here.
            return clazz.cast(io.realm.OptionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GroupTrainingProgress.class)) {
            return clazz.cast(io.realm.GroupTrainingProgressRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(TrainingProgress.class)) {
            return clazz.cast(io.realm.TrainingProgressRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MusicArtist.class)) {
            return clazz.cast(io.realm.MusicArtistRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Ecal.class)) {
            return clazz.cast(io.realm.EcalRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MusicTrack.class)) {
            return clazz.cast(io.realm.MusicTrackRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SleepHistory.class)) {
            return clazz.cast(io.realm.SleepHistoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Device.class)) {
            return clazz.cast(io.realm.DeviceRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(WalkHistory.class)) {
            return clazz.cast(io.realm.WalkHistoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(BodhiToday.class)) {
            return clazz.cast(io.realm.BodhiTodayRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GroupActivity.class)) {
            return clazz.cast(io.realm.GroupActivityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MusicImage.class)) {
            return clazz.cast(io.realm.MusicImageRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Goal.class)) {
            return clazz.cast(io.realm.GoalRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MusicPlayList.class)) {
            // Last branch; MusicPlayList JSON is handled after 41 failed comparisons.
            return clazz.cast(io.realm.MusicPlayListRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // Unmatched classes throw, so json is never handed to a proxy of another model.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reads one object of the requested class from an Android JsonReader through the proxy's
     * stream helper. There is no update flag, and the IOException the signature declares passes to
     * the caller.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // The guard runs before the reader is touched, so a rejected class leaves the stream where
        // it was.
        checkClass(clazz);

        if (clazz.equals(Day.class)) {
            // Example: clazz = Day.class hands reader to DayRealmProxy.createUsingJsonStream
            // unchanged, so the proxy reads from the reader's current position.
            return clazz.cast(io.realm.DayRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(WalkToday.class)) {
            return clazz.cast(io.realm.WalkTodayRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Settings.class)) {
            return clazz.cast(io.realm.SettingsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(User.class)) {
            return clazz.cast(io.realm.UserRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GroupMember.class)) {
            return clazz.cast(io.realm.GroupMemberRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CalendarEvent.class)) {
            return clazz.cast(io.realm.CalendarEventRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ImageUrls.class)) {
            return clazz.cast(io.realm.ImageUrlsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Zen.class)) {
            return clazz.cast(io.realm.ZenRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(News.class)) {
            return clazz.cast(io.realm.NewsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SleepToday.class)) {
            return clazz.cast(io.realm.SleepTodayRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Notifications.class)) {
            return clazz.cast(io.realm.NotificationsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SyncDate.class)) {
            return clazz.cast(io.realm.SyncDateRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Friend.class)) {
            return clazz.cast(io.realm.FriendRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(FeedItem.class)) {
            return clazz.cast(io.realm.FeedItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ZenOption.class)) {
            return clazz.cast(io.realm.ZenOptionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(BeadsHistory.class)) {
            return clazz.cast(io.realm.BeadsHistoryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Group.class)) {
            return clazz.cast(io.realm.GroupRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Feed.class)) {
            return clazz.cast(io.realm.FeedRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(FeedCategory.class)) {
            return clazz.cast(io.realm.FeedCategoryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(AnalyticsRecord.class)) {
            return clazz.cast(io.realm.AnalyticsRecordRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Version.class)) {
            return clazz.cast(io.realm.VersionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(MusicAlbum.class)) {
            return clazz.cast(io.realm.MusicAlbumRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Tags.class)) {
            return clazz.cast(io.realm.TagsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(InboxMessage.class)) {
            return clazz.cast(io.realm.InboxMessageRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Alarm.class)) {
            return clazz.cast(io.realm.AlarmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(MusicOwner.class)) {
            return clazz.cast(io.realm.MusicOwnerRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GroupMessageData.class)) {
            return clazz.cast(io.realm.GroupMessageDataRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GroupMessage.class)) {
            return clazz.cast(io.realm.GroupMessageRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Option.class)) {
            return clazz.cast(io.realm.OptionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GroupTrainingProgress.class)) {
            return clazz.cast(io.realm.GroupTrainingProgressRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(TrainingProgress.class)) {
            return clazz.cast(io.realm.TrainingProgressRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(MusicArtist.class)) {
            return clazz.cast(io.realm.MusicArtistRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Ecal.class)) {
            return clazz.cast(io.realm.EcalRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(MusicTrack.class)) {
            return clazz.cast(io.realm.MusicTrackRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SleepHistory.class)) {
            return clazz.cast(io.realm.SleepHistoryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Device.class)) {
            return clazz.cast(io.realm.DeviceRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(WalkHistory.class)) {
            return clazz.cast(io.realm.WalkHistoryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(BodhiToday.class)) {
            return clazz.cast(io.realm.BodhiTodayRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GroupActivity.class)) {
            return clazz.cast(io.realm.GroupActivityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(MusicImage.class)) {
            return clazz.cast(io.realm.MusicImageRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Goal.class)) {
            return clazz.cast(io.realm.GoalRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(MusicPlayList.class)) {
            // Last branch of the stream chain.
            return clazz.cast(io.realm.MusicPlayListRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            // Throws without consuming anything from the reader.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Makes an unmanaged copy of a managed object by routing to the proxy's createDetachedCopy for
     * its model class. maxDepth and cache are forwarded as given.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // realmObject is a managed proxy, so its superclass is the model class
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // The class always comes from getSuperclass, so realmObject must be a managed proxy. A
        // plain model instance yields its parent class instead of its own and is routed by that
        // class or reaches the final throw. A null realmObject fails with NullPointerException at
        // getClass.
        if (clazz.equals(Day.class)) {
            // 0 is passed as the current depth of the root object, next to maxDepth, leaving the
            // depth of nested references to the proxy.
            return clazz.cast(io.realm.DayRealmProxy.createDetachedCopy((Day) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(WalkToday.class)) {
            return clazz.cast(io.realm.WalkTodayRealmProxy.createDetachedCopy((WalkToday) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Settings.class)) {
            return clazz.cast(io.realm.SettingsRealmProxy.createDetachedCopy((Settings) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(User.class)) {
            return clazz.cast(io.realm.UserRealmProxy.createDetachedCopy((User) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GroupMember.class)) {
            return clazz.cast(io.realm.GroupMemberRealmProxy.createDetachedCopy((GroupMember) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CalendarEvent.class)) {
            return clazz.cast(io.realm.CalendarEventRealmProxy.createDetachedCopy((CalendarEvent) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ImageUrls.class)) {
            return clazz.cast(io.realm.ImageUrlsRealmProxy.createDetachedCopy((ImageUrls) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Zen.class)) {
            return clazz.cast(io.realm.ZenRealmProxy.createDetachedCopy((Zen) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(News.class)) {
            return clazz.cast(io.realm.NewsRealmProxy.createDetachedCopy((News) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SleepToday.class)) {
            return clazz.cast(io.realm.SleepTodayRealmProxy.createDetachedCopy((SleepToday) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Notifications.class)) {
            return clazz.cast(io.realm.NotificationsRealmProxy.createDetachedCopy((Notifications) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SyncDate.class)) {
            return clazz.cast(io.realm.SyncDateRealmProxy.createDetachedCopy((SyncDate) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Friend.class)) {
            return clazz.cast(io.realm.FriendRealmProxy.createDetachedCopy((Friend) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(FeedItem.class)) {
            return clazz.cast(io.realm.FeedItemRealmProxy.createDetachedCopy((FeedItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ZenOption.class)) {
            return clazz.cast(io.realm.ZenOptionRealmProxy.createDetachedCopy((ZenOption) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(BeadsHistory.class)) {
            return clazz.cast(io.realm.BeadsHistoryRealmProxy.createDetachedCopy((BeadsHistory) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Group.class)) {
            return clazz.cast(io.realm.GroupRealmProxy.createDetachedCopy((Group) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Feed.class)) {
            return clazz.cast(io.realm.FeedRealmProxy.createDetachedCopy((Feed) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(FeedCategory.class)) {
            return clazz.cast(io.realm.FeedCategoryRealmProxy.createDetachedCopy((FeedCategory) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(AnalyticsRecord.class)) {
            return clazz.cast(io.realm.AnalyticsRecordRealmProxy.createDetachedCopy((AnalyticsRecord) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Version.class)) {
            return clazz.cast(io.realm.VersionRealmProxy.createDetachedCopy((Version) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MusicAlbum.class)) {
            return clazz.cast(io.realm.MusicAlbumRealmProxy.createDetachedCopy((MusicAlbum) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Tags.class)) {
            return clazz.cast(io.realm.TagsRealmProxy.createDetachedCopy((Tags) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(InboxMessage.class)) {
            return clazz.cast(io.realm.InboxMessageRealmProxy.createDetachedCopy((InboxMessage) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Alarm.class)) {
            return clazz.cast(io.realm.AlarmRealmProxy.createDetachedCopy((Alarm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MusicOwner.class)) {
            return clazz.cast(io.realm.MusicOwnerRealmProxy.createDetachedCopy((MusicOwner) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GroupMessageData.class)) {
            return clazz.cast(io.realm.GroupMessageDataRealmProxy.createDetachedCopy((GroupMessageData) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GroupMessage.class)) {
            return clazz.cast(io.realm.GroupMessageRealmProxy.createDetachedCopy((GroupMessage) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Option.class)) {
            return clazz.cast(io.realm.OptionRealmProxy.createDetachedCopy((Option) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GroupTrainingProgress.class)) {
            return clazz.cast(io.realm.GroupTrainingProgressRealmProxy.createDetachedCopy((GroupTrainingProgress) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(TrainingProgress.class)) {
            return clazz.cast(io.realm.TrainingProgressRealmProxy.createDetachedCopy((TrainingProgress) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MusicArtist.class)) {
            return clazz.cast(io.realm.MusicArtistRealmProxy.createDetachedCopy((MusicArtist) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Ecal.class)) {
            return clazz.cast(io.realm.EcalRealmProxy.createDetachedCopy((Ecal) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MusicTrack.class)) {
            return clazz.cast(io.realm.MusicTrackRealmProxy.createDetachedCopy((MusicTrack) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SleepHistory.class)) {
            return clazz.cast(io.realm.SleepHistoryRealmProxy.createDetachedCopy((SleepHistory) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Device.class)) {
            return clazz.cast(io.realm.DeviceRealmProxy.createDetachedCopy((Device) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(WalkHistory.class)) {
            return clazz.cast(io.realm.WalkHistoryRealmProxy.createDetachedCopy((WalkHistory) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(BodhiToday.class)) {
            return clazz.cast(io.realm.BodhiTodayRealmProxy.createDetachedCopy((BodhiToday) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GroupActivity.class)) {
            return clazz.cast(io.realm.GroupActivityRealmProxy.createDetachedCopy((GroupActivity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MusicImage.class)) {
            return clazz.cast(io.realm.MusicImageRealmProxy.createDetachedCopy((MusicImage) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Goal.class)) {
            return clazz.cast(io.realm.GoalRealmProxy.createDetachedCopy((Goal) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MusicPlayList.class)) {
            // MusicPlayList is the last test, reached after 41 failed comparisons.
            return clazz.cast(io.realm.MusicPlayListRealmProxy.createDetachedCopy((MusicPlayList) realmObject, 0, maxDepth, cache));
        } else {
            // Unmatched classes throw, so a copy is returned only when a proxy made one.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Fixed answer with no per-class dispatch, independent of which models are listed.
     */
    @Override
    public boolean transformerApplied() {
        // Returns true on every call.
        return true;
    }

}
