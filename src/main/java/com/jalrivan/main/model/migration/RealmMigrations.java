/*
 * Upgrades the stored Realm schema from an older version by creating classes and adding fields
 * through the dynamic schema API. Each branch is chosen by oldVersion alone, and newVersion is
 * only logged. Within each branch the order of creation matters, because a list or object field is
 * linked by looking up a class that an earlier statement must already have created. Starting at 0
 * adds AnalyticsRecord and the GroupMember fields and then every later type; 2 adds the feed,
 * calendar and music types; 3 or 4 add only the music types; 5 or higher changes nothing.
 */
package com.jalrivan.main.model.migration;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;

/**
 * Implements Realm's RealmMigration, so Realm calls migrate with the version found on disk and the
 * version the app declares.
 */
public class RealmMigrations implements RealmMigration {

    /**
     * Worked cases: oldVersion 1 gets the GroupMember fields, then FeedCategory through
     * MusicPlayList; oldVersion 2 skips the first chain and gets only the second block; oldVersion
     * 4 gets only the music block inside try.
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // All edits go through this one schema handle, and schema.get in later steps sees the
        // classes created by earlier ones.
        RealmSchema schema = realm.getSchema();

        Log.d("RealmMigrations", "RealmMigrations...oldVersion: " + oldVersion + ", newVersion: " + newVersion);
        // At most one of the version-0 and version-1 branches runs, then one of the later branches
        // runs, chosen by the first test oldVersion satisfies. Version
        // 0 creates AnalyticsRecord and adds the GroupMember fields, so GroupMember must already
        // exist in the stored schema.
        if (oldVersion == 0) {
            //create new Model
            schema.create("AnalyticsRecord")
                    .addField("objectId",String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("auth_token",String.class)
                    .addField("enterHome",int.class)
                    .addField("enterCalendar",int.class)
                    .addField("enterHealth",int.class)
                    .addField("enterHealthStep",int.class)
                    .addField("enterHealthCalorie",int.class)
                    .addField("enterHealthSleep",int.class)
                    .addField("enterhealthDistance",int.class)
                    .addField("enterPractice",int.class)
                    .addField("enterMeditation",int.class)
                    .addField("enterCommunity",int.class)
                    .addField("enterNews",int.class)
                    .addField("enterAlarm",int.class)
                    .addField("changeStandupNotification",int.class)
                    .addField("changeDrinkingNotification",int.class)
                    .addField("transferPractice",int.class)
                    .addField("date",Date.class)
                    .addField("status",int.class);

            // add new fields "name" and "imgUrl" to the existing GroupMember Model
            final RealmObjectSchema groupMemberSchema = schema.get("GroupMember");
            // addField adds a column to existing GroupMember rows; those rows keep the new fields
            // at the default value for their type.
            groupMemberSchema.addField("name",String.class);
            groupMemberSchema.addField("imgUrl",String.class);

        } else if (oldVersion <= 1) {
            // add new fields "name" and "imgUrl" to the existing GroupMember Model
            RealmObjectSchema groupMemberSchema = schema.get("GroupMember");

            // Same two GroupMember fields as in the version-0 branch; that branch repeats them
            // because the else-if keeps this one from running when oldVersion is 0.
            groupMemberSchema.addField("name",String.class);
            groupMemberSchema.addField("imgUrl",String.class);

        }
        // Only one block of this second chain can run: any oldVersion up to 2 takes this block and
        // skips the music-only block below.
        if (oldVersion <= 2) {
            // Must come first, because FeedItem and Feed both link their categories list to this
            // class through schema.get.
            schema.create("FeedCategory")
                    .addField("title",String.class, FieldAttribute.PRIMARY_KEY);

            // Created before Feed, because Feed's items list is linked to FeedItem.
            schema.create("FeedItem")
                    .addField("link",String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("guid",String.class)
                    .addField("title",String.class)
                    .addField("desc",String.class)
                    .addField("imageUrl",String.class)
                    .addField("author",String.class)
                    .addField("commentsUrl",String.class)
                    .addField("sourceUrl",String.class)
                    .addField("putDate", Date.class)
                    .addField("createdAt", Date.class)
                    .addField("contentEncoded", String.class)
                    .addRealmListField("categories", schema.get("FeedCategory"));

            schema.create("Feed")
                    .addField("url",String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("link",String.class)
                    .addField("title",String.class)
                    .addField("desc",String.class)
                    .addField("imageUrl",String.class)
                    .addField("language",String.class)
                    .addField("copyright",String.class)
                    .addField("editor",String.class)
                    .addField("webMaster",String.class)
                    .addField("generator",String.class)
                    .addField("docsUrl",String.class)
                    .addField("createdAt",Date.class)
                    .addField("updatedAt",Date.class)
                    .addRealmListField("categories", schema.get("FeedCategory"))
                    .addRealmListField("items", schema.get("FeedItem"));

            // A standalone class keyed by the western string, with no links to other types, so its
            // place in the order does not matter.
            schema.create("Ecal")
                    .addField("western",String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("lunar",String.class)
                    .addField("week",String.class)
                    .addField("festival",String.class)
                    .addField("hedge",String.class)
                    .addField("solarterm",String.class)
                    .addField("suitable",String.class)
                    .addField("unsuitable",String.class)
                    .addField("goblin",String.class)
                    .addField("propitious",String.class)
                    .addField("yearSeq",String.class)
                    .addField("detailUrl",String.class);

            // Has no primary key, and must exist before every other Music class, since each one
            // links an images list to it.
            schema.create("MusicImage")
                    .addField("height",int.class)
                    .addField("width",int.class)
                    .addField("url",String.class);

            schema.create("MusicArtist")
                    .addField("id",String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("name",String.class)
                    .addField("url",String.class)
                    .addRealmListField("images", schema.get("MusicImage"));

            schema.create("MusicAlbum")
                    .addField("id",String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("name",String.class)
                    .addField("url",String.class)
                    .addField("explicitness",boolean.class)
                    .addRealmListField("images", schema.get("MusicImage"));

            schema.create("MusicOwner")
                    .addField("id",String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("name",String.class)
                    .addField("url",String.class)
                    .addField("description",String.class)
                    .addRealmListField("images", schema.get("MusicImage"));

            // Needs MusicAlbum and MusicArtist already created for its album and artist object
            // links.
            schema.create("MusicTrack")
                    .addField("id",String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("name",String.class)
                    .addField("duration",int.class)
                    .addField("url",String.class)
                    .addField("track_number",String.class)
                    .addField("explicitness",boolean.class)
                    .addRealmObjectField("album", schema.get("MusicAlbum"))
                    .addRealmObjectField("artist", schema.get("MusicArtist"))
                    .addRealmListField("images", schema.get("MusicImage"));

            // Created last, because it links to MusicOwner, MusicImage and MusicTrack, all defined
            // above.
            schema.create("MusicPlayList")
                    .addField("id",String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("title",String.class)
                    .addField("description",String.class)
                    .addField("url",String.class)
                    .addField("updated_at",String.class)
                    .addRealmObjectField("owner",  schema.get("MusicOwner"))
                    .addRealmListField("images", schema.get("MusicImage"))
                    .addRealmListField("tracks",schema.get("MusicTrack"));

        } else if (oldVersion <= 4) {
            // Any RuntimeException from these steps ends the block early, and migrate then returns
            // normally; classes created before the failing step are not removed here.
            try {
                    // The same six music classes with the same fields as the block above, for
                    // databases that start at version 3 or 4 and so already have the feed and
                    // calendar types.
                    schema.create("MusicImage")
                            .addField("height",int.class)
                            .addField("width",int.class)
                            .addField("url",String.class);

                    schema.create("MusicArtist")
                            .addField("id",String.class, FieldAttribute.PRIMARY_KEY)
                            .addField("name",String.class)
                            .addField("url",String.class)
                            .addRealmListField("images", schema.get("MusicImage"));

                    schema.create("MusicAlbum")
                            .addField("id",String.class, FieldAttribute.PRIMARY_KEY)
                            .addField("name",String.class)
                            .addField("url",String.class)
                            .addField("explicitness",boolean.class)
                            .addRealmListField("images", schema.get("MusicImage"));

                    schema.create("MusicOwner")
                            .addField("id",String.class, FieldAttribute.PRIMARY_KEY)
                            .addField("name",String.class)
                            .addField("url",String.class)
                            .addField("description",String.class)
                            .addRealmListField("images", schema.get("MusicImage"));

                    schema.create("MusicTrack")
                            .addField("id",String.class, FieldAttribute.PRIMARY_KEY)
                            .addField("name",String.class)
                            .addField("duration",int.class)
                            .addField("url",String.class)
                            .addField("track_number",String.class)
                            .addField("explicitness",boolean.class)
                            .addRealmObjectField("album", schema.get("MusicAlbum"))
                            .addRealmObjectField("artist", schema.get("MusicArtist"))
                            .addRealmListField("images", schema.get("MusicImage"));

                    // As above, MusicPlayList depends on every earlier Music class in this block,
                    // so a failure before this point leaves it uncreated.
                    schema.create("MusicPlayList")
                            .addField("id",String.class, FieldAttribute.PRIMARY_KEY)
                            .addField("title",String.class)
                            .addField("description",String.class)
                            .addField("url",String.class)
                            .addField("updated_at",String.class)
                            .addRealmObjectField("owner",  schema.get("MusicOwner"))
                            .addRealmListField("images", schema.get("MusicImage"))
                            .addRealmListField("tracks",schema.get("MusicTrack"));

            } catch (RuntimeException e) {
                // schema changes could not be applied; ignored
            }
        }
    }
}
