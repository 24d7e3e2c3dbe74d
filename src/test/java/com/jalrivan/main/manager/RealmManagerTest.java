/*
 * Tests saving, fetching, replacing and deleting rows through RealmManager's shared instance and
 * the models' own helpers, and every test starts from an emptied database. Calls that finish later
 * report to OnBasicCallback or OnFetchCallback adapters that feed an Outcome. Its value() or
 * error() runs the main looper until the callback fires, so each assertion sees a finished job.
 * Rows are built by session() and walk() with times from at(), so a test states only ids, types
 * and local times around 5 March 2024.
 */
package com.jalrivan.main.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.JsonParser;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.model.BodhiToday;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.News;
import com.jalrivan.main.model.SyncDate;
import com.jalrivan.main.model.TrainingProgress;
import com.jalrivan.main.model.WalkToday;
import com.jalrivan.main.model.Zen;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jalrivan.com.core.command.sync.packet.BodhiPacket;
import jalrivan.com.core.util.DIErrorCode;
import jalrivan.com.core.util.DIException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The database jobs through RealmManager and the models' own methods, on the Realm stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RealmManagerTest {

    /**
     * Type codes given to Zen.build and fetchByType; fetchByType(MEDITATION) is expected to return
     * only the rows built with 1.
     */
    private static final int MEDITATION = 1, PRACTICE = 2;

    @Before
    public void setUp() {
        // Clearing before every test keeps rows from one test, such as the four saved sessions,
        // out of another test's fetches and counts.
        RealmManager.shared().clearAll();
    }

    /** 5 March 2024 plus days, at hour:minute local time. */
    private static Date at(int days, int hour, int minute) {
        // clear() zeroes the seconds and milliseconds, so two calls of at(0, 9, 30) give equal
        // Dates, which the getStartTime assertEquals relies on.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar is lenient by default, so 5 + days rolls over: days -1 gives 4 March and days 1
        // gives 6 March.
        calendar.set(2024, Calendar.MARCH, 5 + days, hour, minute);
        return calendar.getTime();
    }

    private static Zen session(String id, int type, Date start, int minutes) {
        // Duration is given in seconds and the end time in milliseconds, and 60_000L keeps the
        // product a long. For example, 25 minutes gives a duration of 1500, which
        // savedSessionIsFetchedByItsKey checks.
        return Zen.build(id, type, 0, start, minutes * 60, new Date(start.getTime() + minutes * 60_000L), "done", 3, "", "");
    }

    private static WalkToday walk(String id, Date date) {
        WalkToday walk = new WalkToday(id, 100, 5, 70);
        walk.setDate(date);
        return walk;
    }

    private static OnBasicCallback saved(final Outcome<Boolean> outcome) {
        return new OnBasicCallback() {
            @Override
            public void onSuccess() {
                outcome.succeed(true);
            }

            @Override
            public void onFailure(DIException exception) {
                outcome.fail(exception);
            }
        };
    }

    private static <E extends RealmObject> void save(List<E> items) {
        Outcome<Boolean> outcome = new Outcome<>();
        // Blocks until the save's callback fires, so the rows exist before the test queries them;
        // a failed save throws an AssertionError here.
        RealmManager.shared().save(items, false, saved(outcome));
        outcome.value();
    }

    private static <E> OnFetchCallback<E> into(final Outcome<List<E>> outcome) {
        return new OnFetchCallback<E>() {
            @Override
            public void onSuccess(List<E> entries) {
                outcome.succeed(entries);
            }

            @Override
            public void onFailure(DIException exception) {
                outcome.fail(exception);
            }
        };
    }

    private static List<String> zenIds(List<Zen> sessions) {
        List<String> ids = new ArrayList<>();
        for (Zen zen : sessions) ids.add(zen.getObjectId());
        return ids;
    }

    /** Two sessions on the 5th, one on the 4th and one on the 6th. */
    private static void saveSessions() {
        // Their order by start is after (6th 06:00), morning (5th 07:00) and evening (5th 21:00),
        // then before (4th 22:00); the fetch tests below expect subsets of this order.
        save(Arrays.asList(
                session("morning", MEDITATION, at(0, 7, 0), 20),
                session("evening", PRACTICE, at(0, 21, 0), 30),
                session("before", MEDITATION, at(-1, 22, 0), 30),
                session("after", PRACTICE, at(1, 6, 0), 15)));
    }

    @Test
    public void savedSessionIsFetchedByItsKey() {
        Outcome<Boolean> created = new Outcome<>();
        session("s1", PRACTICE, at(0, 9, 30), 25).create(saved(created));
        created.value();

        Zen stored = Zen.fetchById("s1");
        assertNotNull(stored);
        assertEquals(Integer.valueOf(PRACTICE), stored.getType());
        assertEquals(at(0, 9, 30), stored.getStartTime());
        assertEquals(1500, stored.getDuration());

        // a single fetch that misses reports NotFound, which the screens handle
        final Outcome<Zen> missing = new Outcome<>();
        RealmManager.shared().fetchFirstItem(Zen.class, "objectId", "s2", new OnSingleFetchCallback<Zen>() {
            @Override
            public void onSuccess(Zen row) {
                missing.succeed(row);
            }

            @Override
            public void onFailure(DIException exception) {
                missing.fail(exception);
            }
        });
        // A missing key reaches onFailure with NotFound and does not reach onSuccess with null.
        assertEquals(DIErrorCode.NotFound, missing.error().getCode());
    }

    @Test
    public void fetchByTypeKeepsThatTypeNewestFirst() {
        saveSessions();
        Outcome<List<Zen>> outcome = new Outcome<>();
        Zen.build().fetchByType(MEDITATION, into(outcome));
        // Only the MEDITATION rows come back, and the newest is first: morning (5th 07:00) comes
        // before before (4th 22:00).
        assertEquals(Arrays.asList("morning", "before"), zenIds(outcome.value()));
    }

    @Test
    public void fetchByDateReturnsTheSessionsOfThatDay() {
        saveSessions();
        Outcome<List<Zen>> outcome = new Outcome<>();
        Zen.build().fetchByDate(at(0, 12, 0), into(outcome));
        // Only the 5th's rows come back, latest start first; before (22:00 on the 4th) and after
        // (06:00 on the 6th) fall outside that day.
        assertEquals(Arrays.asList("evening", "morning"), zenIds(outcome.value()));
    }

    @Test
    public void saveAllReplacesOnlyThatDaysSteps() {
        // Midnight opening the 5th; lastOfDayBefore is 1 ms earlier and so lies on the 4th, which
        // tests the lower edge of the day.
        Date dayBegin = at(0, 0, 0);
        save(Arrays.asList(
                walk("lastOfDayBefore", new Date(dayBegin.getTime() - 1)),
                walk("dayBegin", dayBegin),
                walk("noon", at(0, 12, 0)),
                walk("nextDay", at(1, 0, 0))));

        // Given 15:00 on the 5th, saveAll is expected to drop dayBegin and noon, keep the rows on
        // the 4th and 6th, and add replacement.
        WalkToday.saveAll(at(0, 15, 0), Arrays.asList(walk("replacement", at(0, 8, 0))));
        // saveAll takes no callback, so the main looper runs for 10 ms of its clock before the
        // fetch.
        Outcome.runMainLooper(10);

        Outcome<List<WalkToday>> outcome = new Outcome<>();
        WalkToday.build().fetchAll(into(outcome));
        List<String> ids = new ArrayList<>();
        for (WalkToday walk : outcome.value()) ids.add(walk.getObjectId());
        // Newest first: nextDay (6th 00:00), replacement (5th 08:00), lastOfDayBefore (4th
        // 23:59:59.999).
        assertEquals(Arrays.asList("nextDay", "replacement", "lastOfDayBefore"), ids);
    }

    @Test
    public void rowsCreatedWithinOneMillisecondGetTheirOwnKeys() {
        // as training-progress answers handled back to back on the main thread
        for (int i = 0; i < 50; i++) {
            // With a null callback, 50 calls in a tight loop mostly land in the same millisecond;
            // a count of 50 shows each call stored its own row.
            RealmManager.shared().create(TrainingProgress.class, null);
        }
        assertEquals(50, RealmManager.shared().getRealm().where(TrainingProgress.class).findAll().size());
    }

    @Test
    public void modelsKeepWhatTheyAreGiven() {
        // a SyncDate row saved by init is cached once stored, so a date set on it is kept
        SyncDate.setInstance(null);
        // Setting the instance to null makes init build a fresh row, and the looper run lets that
        // row be stored before current() is used.
        SyncDate.init();
        Outcome.runMainLooper(10);
        SyncDate.current().setLastWalkTodayDate(new Date());
        Realm realm = RealmManager.shared().getRealm();
        // Reading through the database and not the cached object shows the date reached the stored
        // row; the count of 1 shows init added no second row.
        assertFalse("date not stored", realm.where(SyncDate.class).findFirst().shouldUpdateWalkToday());
        assertEquals(1, realm.where(SyncDate.class).findAll().size());

        // a synced bead day takes its laps (head total, here 30) from the packet
        BodhiPacket packet = new BodhiPacket(Arrays.copyOf(new byte[] {0x38, 0x24, 0x02, 0x10, 30}, 20));
        BodhiToday today = BodhiToday.build(packet, at(0, 12, 0));
        assertEquals(30, today.getRotations());
        assertEquals(30 * Device.getBeadsNumber(), today.getBeadsCount());
        // Guards against a bead number of zero, which would let the product check above pass with
        // an empty count.
        assertTrue(today.getBeadsCount() > 0);

        // a news item's tags travel through a parcel
        News news = News.build(JsonParser.parseString("{id:n1, title:t, content:c, published:true,"
                + " image_urls:{small:s, medium:m, large:l, album:a}, tags:{data:[{name:calm}]},"
                + " start_date:d, expiration_date:d, created_at:d, updated_at:d}").getAsJsonObject());
        Parcel parcel = Parcel.obtain();
        news.writeToParcel(parcel, 0);
        // Rewinds the parcel; otherwise createFromParcel would start reading after the written
        // data.
        parcel.setDataPosition(0);
        News read = News.CREATOR.createFromParcel(parcel);
        assertNotNull("tags lost in the parcel", read.getTags());
        assertEquals("calm", read.getTags().get(0).getName());

        // deleting a session by its id tells the callback, and the row is gone
        Outcome<Boolean> created = new Outcome<>(), deleted = new Outcome<>();
        session("z1", PRACTICE, at(0, 9, 0), 10).create(saved(created));
        created.value();
        Zen.deleteById("z1", saved(deleted));
        assertTrue(deleted.value());
        // After the delete, fetchById gives null, unlike fetchFirstItem, which reports NotFound.
        assertNull(Zen.fetchById("z1"));
    }
}
