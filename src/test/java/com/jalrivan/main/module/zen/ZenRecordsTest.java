/*
 * Two Robolectric scenarios on the Zen tab, both set up through ZenTest.openZenTab. The first
 * stores four meditation records locally and checks the recent list and the history screen. The
 * second makes a friend through backend calls, picks that friend as the transfer target before a
 * bead practice, shares the merit at the end, and checks the backend's training records. Shared
 * state flows through SignedInApp: app.main hosts the fragments, app.bracelet simulates the
 * bracelet, and app.call reaches the backend with a user's token.
 */
package com.jalrivan.main.module.zen;

import static com.jalrivan.main.module.main.SignedInApp.row;
import static com.jalrivan.main.module.main.SignedInApp.run;
import static com.jalrivan.main.module.main.SignedInApp.runInRealTime;
import static com.jalrivan.main.module.main.SignedInApp.runUntil;
import static com.jalrivan.main.module.zen.ZenTest.launchNext;
import static com.jalrivan.main.module.zen.ZenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.enumeration.ZenType;
import com.jalrivan.main.model.Zen;
import com.jalrivan.main.module.main.SignedInApp;

import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The Zen tab's records: the recent list and the full history, and a practice's merit transferred
 * to a friend. The setup is ZenTest's: a signed-in user with a paired bracelet on the Zen tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenRecordsTest {

    /**
     * Provides the signed-in user, the bracelet simulator, the backend calls and the user's id and
     * token.
     */
    @Rule
    public final SignedInApp app = new SignedInApp();
    ZenFragment zen;

    /**
     * The media info provider is set before the tab opens, so the practice's players have a
     * duration of 60,000 ms and no preparation delay.
     */
    @Before
    public void onTheZenTab() {
        // The media host: the practice's sounds play for a minute.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60_000, 0));
        zen = ZenTest.openZenTab(app);
    }

    @Test
    public void historyListsEveryRecordUnderItsMonth() {
        // day is 86,400,000 ms; the starts fall 1, 2, 3 and 70 days before now.
        long day = 24 * 3600_000L;
        long now = System.currentTimeMillis();
        for (long start : new long[] { now - day, now - 2 * day, now - 3 * day, now - 70 * day }) {
            // Each record's id is its start time in milliseconds as a string, so the four ids
            // differ; each lasts 600 s and ends 600,000 ms after it starts.
            Zen.build(String.valueOf(start), ZenType.meditation.toTag(), 0, new Date(start), 600, new Date(start + 600_000),
                    "", 0, "meditation", "").create(null);
        }
        app.main.pageSelected(1, 1);
        run(100);
        // btn_meditation filters the recent list to meditation, and all four stored records are
        // meditation, so the count must be 4.
        zen.getView().findViewById(R.id.btn_meditation).performClick();
        run(100);
        RecyclerView recent = (RecyclerView) zen.getView().findViewById(R.id.recenlty_recyclerview);
        assertEquals(4, recent.getAdapter().getItemCount());
        // Row 3 is the last of the four rows, and clicking it brings up ZenHistoryFragment inside
        // main.
        row(recent, 3).performClick();
        run(100);

        ZenHistoryFragment history = SignedInApp.fragment(app.main, ZenHistoryFragment.class);
        RecyclerView list = (RecyclerView) history.getView().findViewById(R.id.recycler_view);
        // Two month headers and the four records.
        assertEquals(6, list.getAdapter().getItemCount());
        // The history header must carry the all-meditation-records title.
        assertEquals(app.main.getString(R.string.Zen_allMeditationRecords), ((TextView) history.getView().findViewById(R.id.txv_header)).getText().toString());
    }

    @Test
    public void practiceMeritIsTransferredToAFriend() throws Exception {
        // The friend: another user of the backend who accepted the signed-in user's request.
        JsonObject friend = app.signUp("+886922000111", "Bo");
        // The friend invites the signed-in user and that user then accepts with the friend's id;
        // the accept needs the invite before it.
        app.call("POST", "/v1/friends/invite", SignedInApp.token(friend), "{\"userid\":\"" + app.userId + "\"}");
        app.call("POST", "/v1/friends/" + SignedInApp.id(friend) + "/accept", app.token, "{}");
        // The app's own friend refresh stores the friend where the share screen reads friends.
        com.jalrivan.main.model.User.current().fetchAndSaveFriends(true);
        // Waits until the friend list holds exactly one entry.
        runUntil(() -> com.jalrivan.main.model.User.current().getFriends().size() == 1);

        // Switches the tab's options to bead practice.
        zen.getView().findViewById(R.id.btn_practice).performClick();
        run(100);
        // The friend chosen before the practice, on the Transfer row's list (started for a result,
        // so Android names its caller).
        ((RecyclerView) zen.getView().findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.btn_reverse).performClick();
        // Other started activities may come first, so this waits for the one with request code
        // 112.
        runUntil(() -> shadowOf(app.main).peekNextStartedActivityForResult() != null && shadowOf(app.main).peekNextStartedActivityForResult().requestCode == 112);
        ShadowActivity.IntentForResult request = shadowOf(app.main).getNextStartedActivityForResult();
        // Builds the chooser from the captured intent.
        ReverseOptionsActivity choose = Robolectric.buildActivity(ReverseOptionsActivity.class, request.intent).setup().get();
        shadowOf(choose).setCallingActivity(app.main.getComponentName());
        row(choose, R.id.recyclerview, 2).performClick();
        choose.findViewById(R.id.btn_reverse).performClick();
        // Hands the chooser's result code and intent back to main, as the system would when the
        // chooser finishes.
        shadowOf(app.main).receiveResult(request.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        run(100);

        zen.getView().findViewById(R.id.btn_start).performClick();
        // Start puts the bracelet into bodhi mode; PracticeActivity is only launched once that has
        // happened.
        runUntil(() -> app.bracelet.isBodhiMode());
        run(200);
        PracticeActivity practice = launchNext(app.main, PracticeActivity.class);
        // The real-time waits before and after turning two beads' worth give the bracelet reports
        // time to reach the practice screen.
        runInRealTime(4_500);
        app.bracelet.turnBeads(2);
        runInRealTime(6_000);
        practice.findViewById(R.id.btn_stop).performClick();
        // Stopping ends bodhi mode and shows the end container, whose transfer note must name the
        // friend chosen earlier.
        runUntil(() -> !app.bracelet.isBodhiMode() && practice.findViewById(R.id.container_end).isShown());
        assertEquals("Bo", text(practice, R.id.transfer_note_user));
        runInRealTime(2_000);

        practice.findViewById(R.id.btn_share_merit).performClick();
        runUntil(() -> shadowOf(practice).peekNextStartedActivity() != null);
        ReverseOptionsActivity reverse = launchNext(practice, ReverseOptionsActivity.class);
        // Row 0 is the header, row 1 "everyone"; the friend follows.
        row(reverse, R.id.recyclerview, 2).performClick();
        reverse.findViewById(R.id.btn_reverse).performClick();
        // Waits until the chooser finishes before reading its toast.
        runUntil(() -> reverse.isFinishing());
        assertEquals(String.format(reverse.getString(R.string.Zen_transferredToSomeone), "Bo"), ShadowToast.getTextOfLatestToast());
        String records = app.call("GET", "/v1/training_records", app.token, null).toString();
        // The first argument puts the whole response body in the failure message; the record must
        // mention the friend's id.
        assertTrue(records, records.contains(SignedInApp.id(friend)));
    }
}
