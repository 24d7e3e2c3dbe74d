package com.jalrivan.main.module.zen;

import static com.jalrivan.main.module.zen.MusicTest.row;
import static com.jalrivan.main.module.zen.ZenTest.await;
import static com.jalrivan.main.module.zen.ZenTest.find;
import static com.jalrivan.main.module.zen.ZenTest.launchNext;
import static com.jalrivan.main.module.zen.ZenTest.live;
import static com.jalrivan.main.module.zen.ZenTest.run;
import static com.jalrivan.main.module.zen.ZenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.enumeration.ZenType;
import com.jalrivan.main.model.Zen;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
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

    final ZenTest host = new ZenTest();
    ZenFragment zen;

    @Before
    public void signedInAndPaired() throws Exception {
        // The media host: the practice's sounds play for a minute.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60_000, 0));
        host.signedInAndPaired();
        zen = host.zen;
    }

    @After
    public void tearDown() {
        host.tearDown();
    }

    @Test
    public void historyListsEveryRecordUnderItsMonth() {
        long day = 24 * 3600_000L;
        long now = System.currentTimeMillis();
        for (long start : new long[] { now - day, now - 2 * day, now - 3 * day, now - 70 * day }) {
            Zen.build(String.valueOf(start), ZenType.meditation.toTag(), 0, new Date(start), 600, new Date(start + 600_000),
                    "", 0, "meditation", "").create(null);
        }
        host.main.pageSelected(1, 1);
        run(100);
        zen.getView().findViewById(R.id.btn_meditation).performClick();
        run(100);
        RecyclerView recent = (RecyclerView) zen.getView().findViewById(R.id.recenlty_recyclerview);
        assertEquals(4, recent.getAdapter().getItemCount());
        row(recent, 3).performClick();
        run(100);

        ZenHistoryFragment history = (ZenHistoryFragment) find(host.main, ZenHistoryFragment.class);
        RecyclerView list = (RecyclerView) history.getView().findViewById(R.id.recycler_view);
        // Two month headers and the four records.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(host.main.getString(R.string.Zen_allMeditationRecords), ((TextView) history.getView().findViewById(R.id.txv_header)).getText().toString());
    }

    @Test
    public void practiceMeritIsTransferredToAFriend() throws Exception {
        // The friend: another user of the backend who accepted the signed-in user's request.
        JsonObject friend = signUp("+886922000111", "Bo");
        JsonObject me = call("GET", "/v1/users/me", Application.shared().getUserToken(), null);
        call("POST", "/v1/friends/invite", friend.get("auth_token").getAsString(), "{\"userid\":\"" + me.get("id").getAsString() + "\"}");
        call("POST", "/v1/friends/" + friend.get("id").getAsString() + "/accept", Application.shared().getUserToken(), "{}");
        // The app's own friend refresh stores the friend where the share screen reads friends.
        com.jalrivan.main.model.User.current().fetchAndSaveFriends(true);
        await(() -> com.jalrivan.main.model.User.current().getFriends().size() == 1);

        zen.getView().findViewById(R.id.btn_practice).performClick();
        run(100);
        // The friend chosen before the practice, on the Transfer row's list (started for a result,
        // so Android names its caller).
        ((RecyclerView) zen.getView().findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.btn_reverse).performClick();
        await(() -> shadowOf(host.main).peekNextStartedActivityForResult() != null && shadowOf(host.main).peekNextStartedActivityForResult().requestCode == 112);
        ShadowActivity.IntentForResult request = shadowOf(host.main).getNextStartedActivityForResult();
        ReverseOptionsActivity choose = Robolectric.buildActivity(ReverseOptionsActivity.class, request.intent).setup().get();
        shadowOf(choose).setCallingActivity(host.main.getComponentName());
        row(choose, R.id.recyclerview, 2).performClick();
        choose.findViewById(R.id.btn_reverse).performClick();
        shadowOf(host.main).receiveResult(request.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        run(100);

        zen.getView().findViewById(R.id.btn_start).performClick();
        await(() -> host.bracelet.isBodhiMode());
        run(200);
        PracticeActivity practice = launchNext(host.main, PracticeActivity.class);
        live(4_500);
        host.bracelet.turnBeads(2);
        live(6_000);
        practice.findViewById(R.id.btn_stop).performClick();
        await(() -> !host.bracelet.isBodhiMode() && practice.findViewById(R.id.container_end).isShown());
        assertEquals("Bo", text(practice, R.id.transfer_note_user));
        live(2_000);

        practice.findViewById(R.id.btn_share_merit).performClick();
        await(() -> shadowOf(practice).peekNextStartedActivity() != null);
        ReverseOptionsActivity reverse = launchNext(practice, ReverseOptionsActivity.class);
        // Row 0 is the header, row 1 "everyone"; the friend follows.
        row(reverse, R.id.recyclerview, 2).performClick();
        reverse.findViewById(R.id.btn_reverse).performClick();
        await(() -> reverse.isFinishing());
        assertEquals(String.format(reverse.getString(R.string.Zen_transferredToSomeone), "Bo"), ShadowToast.getTextOfLatestToast());
        String records = call("GET", "/v1/training_records", Application.shared().getUserToken(), null).toString();
        assertTrue(records, records.contains(friend.get("id").getAsString()));
    }

    /** Signs a second user up on the backend, as their own phone would; returns id and auth_token. */
    JsonObject signUp(String phone, String name) throws Exception {
        call("POST", "/v1/login", null, "{\"type\":\"phone\",\"identifier\":\"" + phone + "\"}");
        JsonObject user = call("POST", "/v1/verify", null, "{\"identifier\":\"" + phone + "\",\"pin\":\"" + host.server.lastPin(phone) + "\"}");
        call("POST", "/v1/users/me", user.get("auth_token").getAsString(), "{\"name\":\"" + name + "\"}");
        return user;
    }

    /** One REST call to the backend host; returns its JSON answer. */
    JsonObject call(String method, String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.getUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(in.hasNext() ? in.next() : "{}").getAsJsonObject();
        }
    }
}
