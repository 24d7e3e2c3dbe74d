/*
 * Drives the app under Robolectric while the signed-in user Ann and a second account, Bo, also act
 * directly on the backend through app.call, then checks both the screens and the server's data.
 * Each test first calls openCommunity, which sets the main field that communityList, myActivities
 * and overlay all read. Screens opened from the community list are added under the
 * "add_content_frame" tag, so tests fetch overlay() again after every navigation. runInRealTime
 * waits let requests and redraws finish, and runUntil polls the server or the screen where a
 * result arrives asynchronously.
 */
package com.jalrivan.main.module.social;

import static com.jalrivan.main.module.main.SignedInApp.id;
import static com.jalrivan.main.module.main.SignedInApp.row;
import static com.jalrivan.main.module.main.SignedInApp.runInRealTime;
import static com.jalrivan.main.module.main.SignedInApp.runUntil;
import static com.jalrivan.main.module.main.SignedInApp.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.base.OptionsActivity;
import com.jalrivan.main.model.News;
import com.jalrivan.main.module.main.SignedInApp;
import com.jalrivan.main.module.main.WebViewFragment;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.helper.DateHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Group activities and articles on the community tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesArticlesTest {

    /**
     * The rule wraps each test and supplies the signed-in user's token and userId, call for direct
     * backend requests, and a server that tests can stop.
     */
    @Rule
    public final SignedInApp app = new SignedInApp();
    /**
     * Bo's sign-up response, from which token(bo) and id(bo) take his credentials for requests
     * made on his side.
     */
    private JsonObject bo;
    /**
     * Assigned only in openCommunity, so communityList, myActivities and overlay fail with a
     * NullPointerException if a test calls them before it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app.name("Ann");
        // A separate account, so tests can own groups, send friend invites and post messages from
        // someone other than the app's user.
        bo = app.signUp("+886922222222", "Bo");
    }

    /** Creates an open meditation activity owned by the user with the token; returns its id. */
    private String createActivity(String ownerToken, String title) throws Exception {
        // The body is built by string concatenation, so the title must contain no quote or
        // backslash; the "id" field of the created group comes back as a string.
        return app.call("POST", "/v1/groups", ownerToken, "{\"title\":\"" + title
                + "\",\"description\":\"Sit together\",\"privacy\":\"open\",\"activity_type\":\"meditation\"}").get("id").getAsString();
    }

    /** Opens the app on the community tab. */
    private View openCommunity() {
        // setup() runs the activity through create, start and resume; the wait lets its first
        // loads finish before the page is switched.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runInRealTime(1000);
        // Selects page 3 and waits for its content; communityList then fails unless a
        // SocialFragment is among the fragments.
        main.pageSelected(3, 0);
        runInRealTime(1500);
        return communityList();
    }

    /** Scrolls the community list down to my activities, below the templates and "more". */
    private View myActivities() {
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) communityList();
        // Rows that are off screen are not bound, so row could not find my activities until the
        // list is scrolled to its last item.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        runInRealTime(300);
        return list;
    }

    /** The community tab's list (each tab has a list of that id). */
    private View communityList() {
        // Returns the recyclerview of the first SocialFragment found; the AssertionError makes a
        // missing tab a plain test failure.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof SocialFragment) return tab.getView().findViewById(R.id.recyclerview);
        }
        throw new AssertionError("no community tab");
    }

    private Fragment overlay() {
        // Returns whatever screen currently sits under the overlay tag, or null when nothing has
        // been added under it.
        return main.getSupportFragmentManager().findFragmentByTag("add_content_frame");
    }

    private JsonArray members(String groupId) throws Exception {
        // Read with Bo's token; the "data" array has one entry per member, which the tests count
        // and inspect.
        return app.call("GET", "/v1/groups/" + groupId + "/members", token(bo), null).getAsJsonArray("data");
    }

    /**
     * My activities are listed, one with a goal showing that goal beside its progress bar;
     * "more" lists public ones, which the search narrows.
     */
    @Test
    public void listsMyActivitiesAndSearchesPublicOnes() throws Exception {
        // Ann owns this activity, with a goal of 36000 in the duration unit; Bo owns the two
        // created next, so Ann meets them only through the public search.
        app.call("POST", "/v1/groups", app.token, "{\"title\":\"Quiet hour\",\"description\":\"Ten hours\",\"privacy\":\"open\","
                + "\"activity_type\":\"meditation\",\"goal\":36000,\"goal_unit\":\"duration\"}");
        createActivity(token(bo), "Morning sit");
        createActivity(token(bo), "Evening chant");
        openCommunity();
        View mine = row(myActivities(), "Quiet hour");
        assertTrue(mine.isShown());
        TextView goal = mine.findViewById(R.id.txv_goal);
        assertTrue(goal.isShown());
        // The expected text is the goal label, a space, then 36000 formatted by the same
        // DateHelper the app uses, so the check follows that helper's format rather than fixing
        // one.
        assertEquals(main.getString(R.string.Activity_activityGoal) + " " + DateHelper.shared().formatToDisplayGoal(36000),
                goal.getText().toString());

        communityList().findViewById(R.id.btn_more).performClick();
        runInRealTime(1500);
        // Tapping "more" overlays the search screen, which must be fetched anew because overlay()
        // now returns a different fragment.
        View searching = overlay().getView();
        assertTrue(row(searching, "Morning sit").isShown());
        ((SearchView) searching.findViewById(R.id.search_activities)).setQuery("Even", false);
        // setQuery with submit false only changes the query text; the wait lets the filtered list
        // redraw before it is checked.
        runInRealTime(500);
        assertTrue(row(searching, "Evening chant").isShown());
        // "Even" matches "Evening chant" but not "Morning sit", so findText returning null shows
        // the list was narrowed, not just scrolled.
        assertNull(SignedInApp.findText(searching, "Morning sit"));
    }

    /** A public activity that its owner closes after the list was loaded refuses the join: the error is shown. */
    @Test
    public void joinRefusedShowsError() throws Exception {
        String groupId = createActivity(token(bo), "Morning sit");
        openCommunity();
        communityList().findViewById(R.id.btn_more).performClick();
        runInRealTime(1500);
        // Opens the activity's detail screen in the overlay while the activity is still open.
        row(overlay().getView(), "Morning sit").performClick();
        runInRealTime(1500);
        // Bo closes the activity after Ann's screen has loaded it as open, so the screen still
        // offers joining and the refusal comes from the server.
        app.call("POST", "/v1/groups/" + groupId + "/privacy", token(bo), "{\"privacy\":\"closed\"}");
        // On this detail screen btn_create is the button that asks to join.
        overlay().getView().findViewById(R.id.btn_create).performClick();
        String error = main.getString(R.string.Activity_joinActivityErrorTitle);
        // Polls until the latest dialog's window contains the join-error title; until then the
        // dialog may be absent or still another one.
        runUntil(() -> ShadowDialog.getLatestDialog() != null && SignedInApp.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), error));
        // The member count stays at 1, Bo alone, which shows the refused join did not add Ann.
        assertEquals(1, members(groupId).size());
    }

    /**
     * A custom activity made in the form, with an end date and a friend picked to invite,
     * exists on the server ending at the end of that day, opens its page, and the friend finds
     * the invitation in the inbox.
     */
    @Test
    public void createsActivityAndInvitesFriend() throws Exception {
        // Bo invites Ann and Ann accepts, so Bo is a friend who can be picked in the invite list.
        app.call("POST", "/v1/friends/invite", token(bo), "{\"userid\":\"" + app.userId + "\"}");
        app.call("POST", "/v1/friends/" + id(bo) + "/accept", app.token, "{}");
        openCommunity();
        // Opens the add-activity form directly through the interaction URI, without tapping
        // through the menus.
        main.onFragmentInteraction(Config.URI_ADD_ACTIVITY, null);
        runInRealTime(500);
        View form = overlay().getView();
        ((EditText) form.findViewById(R.id.edit_activity_name)).setText("Tea and sutra");
        ((EditText) form.findViewById(R.id.edit_activity_description)).setText("Read one page a day");
        // Turns on the time settings before the end date container is tapped.
        form.findViewById(R.id.time_switch).performClick();
        form.findViewById(R.id.container_activity_time_end).performClick();
        Calendar endDay = Calendar.getInstance();
        // endDay is three days ahead at the current time of day; the server is expected to store
        // the end of that day, not this time.
        endDay.add(Calendar.DAY_OF_MONTH, 3);
        // Tapping the end-date container opened a DatePickerDialog, which is now the latest
        // dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(endDay.get(Calendar.YEAR), endDay.get(Calendar.MONTH), endDay.get(Calendar.DAY_OF_MONTH));
        // The positive button hands the picked date back to the form; updateDate alone sets only
        // the picker.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.container_activity_invite).performClick();
        runInRealTime(1500);
        View invite = overlay().getView();
        // Ticks Bo's check box; btn_invite then confirms the picks and returns to the form.
        row(invite.findViewById(R.id.recyclerview), "Bo").findViewById(R.id.btn_check).performClick();
        invite.findViewById(R.id.btn_invite).performClick();
        runInRealTime(500);
        // Picked names are written each followed by a comma, so one friend reads "Bo,".
        assertEquals("Bo,", ((TextView) form.findViewById(R.id.txv_invite)).getText().toString());
        form.findViewById(R.id.btn_finish).performClick();
        // Waits on the overlay turning into the new activity's page instead of a fixed time, since
        // creation goes through the server.
        runUntil(() -> overlay() instanceof ActivitiesContentFragment);
        JsonArray mine = app.call("GET", "/v1/groups/mine", app.token, null).getAsJsonArray("data");
        assertEquals(1, mine.size());
        assertEquals("Tea and sutra", mine.get(0).getAsJsonObject().get("title").getAsString());
        // The expected ended_at is computed with the app's own helpers, getDateEnd on the picked
        // day and then getUTCString, so it matches whatever end-of-day and time-zone rule the app
        // applies.
        assertEquals(DateHelper.shared().getUTCString(DateHelper.shared().getDateEnd(endDay.getTime())),
                mine.get(0).getAsJsonObject().get("ended_at").getAsString());
        assertEquals("Tea and sutra", ((TextView) overlay().getView().findViewById(R.id.txv_header)).getText().toString());
        // The invitation must be Bo's first inbox entry, of type GroupInvitation.
        JsonObject invitation = app.call("GET", "/v1/inbox", token(bo), null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("GroupInvitation", invitation.get("type").getAsString());
    }

    /**
     * The activity page lists the messages already on the server, and a chat message sent
     * there reaches the group and is listed.
     */
    @Test
    public void activityPageSendsChatMessage() throws Exception {
        String groupId = createActivity(app.token, "Quiet hour");
        // Posted before the page opens, so the message is part of the page's first load.
        app.call("POST", "/v1/groups/" + groupId + "/messages", app.token, "{\"message\":\"Welcome, all\"}");
        openCommunity();
        row(myActivities(), "Quiet hour").performClick();
        runInRealTime(2000);
        View page = overlay().getView();
        assertTrue(row(page.findViewById(R.id.message_recyclerview), "Welcome, all").isShown());
        runInRealTime(10_000); // the list redraws at most every 10 s (ActivityMessageAdapter.refresh): the reply is typed meanwhile
        ((EditText) page.findViewById(R.id.edit_message)).setText("See you at six");
        page.findViewById(R.id.btn_send_meessage).performClick();
        // Polls the server until the newest message, at index 0, holds the text; toString of a
        // JSON string keeps its quotes, hence contains instead of equals.
        runUntil(() -> app.call("GET", "/v1/groups/" + groupId + "/messages", app.token, null).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("message").toString().contains("See you at six"));
        // Once the server has the message, the page's own list must show it too.
        assertTrue(row(page.findViewById(R.id.message_recyclerview), "See you at six").isShown());
    }

    /** A member leaves an activity from its settings. */
    @Test
    public void memberLeavesActivityFromSettings() throws Exception {
        String groupId = createActivity(token(bo), "Morning sit");
        // Ann joins Bo's activity, so it is listed among hers and she leaves as a member, not as
        // the owner.
        app.call("POST", "/v1/groups/" + groupId + "/join", app.token, "{}");
        openCommunity();
        row(myActivities(), "Morning sit").performClick();
        runInRealTime(2000);
        overlay().getView().findViewById(R.id.btn_setting).performClick();
        runInRealTime(1000);
        overlay().getView().findViewById(R.id.btn_leave_group).performClick();
        // Presses the dialog button labelled with the leave-activity string.
        SignedInApp.press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.Activity_leaveActivity));
        runUntil(() -> members(groupId).size() == 1);
        // The one remaining member must be Bo, which shows it was Ann who left.
        assertEquals(id(bo), members(groupId).get(0).getAsJsonObject().get("user_id").getAsString());
    }

    /**
     * The articles segment lists the RSS feed's items; one opens with its text, and a link
     * tapped in it opens in the in-app browser. Robolectric's WebView runs no JavaScript, so the
     * tap's reader.js (injected from the assets when the page has loaded) is read, not run, and
     * the bridge is called as the script calls it for the link.
     */
    @Test
    public void readsArticlesFromFeed() throws Exception {
        openCommunity();
        // Switches the community tab to its articles segment, which reuses the same recyclerview.
        main.findViewById(R.id.btn_news).performClick();
        View list = communityList();
        assertTrue(row(list, "Practising with beads").isShown());
        row(list, "Counting breaths").performClick();
        runInRealTime(1000);
        View article = overlay().getView();
        assertEquals("Counting breaths", ((TextView) article.findViewById(R.id.txv_title)).getText().toString());
        WebView web = article.findViewById(R.id.webview);
        // The article's HTML as passed to loadDataWithBaseURL, since the shadow WebView renders
        // nothing.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("count ten breaths"));

        // Robolectric loads no page, so onPageFinished is called by hand; the app injects
        // reader.js at this point.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/");
        long now = SystemClock.uptimeMillis();
        web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 40, 0));
        // A DOWN and an UP 50 ms apart at the same point make a tap, which the app answers by
        // loading a javascript: URL that calls onClick.
        web.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 40, 40, 0));
        runInRealTime(200);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:onClick("));
        // The script is read from the app's assets to check that onClick exists and passes a
        // tapped link to the bridge under the kind 'link'.
        String script = new String(main.getAssets().open("reader.js").readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(script.contains("function onClick(x, y)") && script.contains("xmlReader.setOnTouchHtmlElement('link'"));
        // Takes the first href in the article's HTML; the character class stops at the closing
        // quote.
        Matcher link = Pattern.compile("<a href=\"([^\"]+)\"").matcher(html);
        assertTrue(link.find());
        ((ArticlesContentFragment.JsObject) shadowOf(web).getJavascriptInterface("xmlReader")).setOnTouchHtmlElement("link", link.group(1));
        runInRealTime(500);
        assertTrue(overlay() instanceof WebViewFragment);
        // The in-app browser overlay must have loaded that same link.
        assertEquals(link.group(1), shadowOf((WebView) overlay().getView().findViewById(R.id.webviw)).getLastLoadedUrl());
    }

    /** A stored news item with one tag, as News reads it from the backend's JSON. */
    private static News news(String id, String title, String tag) {
        // The id is spliced into the day of the start, created and updated timestamps, so it must
        // be one digit from 1 to 9 to form a valid day; "2" gives day 02. Content is the title
        // plus " in full.", and image URLs are empty.
        return News.build(JsonParser.parseString("{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"content\":\"" + title
                + " in full.\",\"published\":true,\"image_urls\":{\"small\":\"\",\"medium\":\"\",\"large\":\"\",\"album\":\"\"},"
                + "\"tags\":{\"data\":[{\"name\":\"" + tag + "\"}]},\"start_date\":\"2026-01-0" + id + "T00:00:00.000Z\","
                + "\"expiration_date\":\"2027-01-01T00:00:00.000Z\",\"created_at\":\"2026-01-0" + id + "T00:00:00.000Z\","
                + "\"updated_at\":\"2026-01-0" + id + "T00:00:00.000Z\"}").getAsJsonObject());
    }

    /** A category picked in the options screen lists its stored news; one opens and shares. */
    @Test
    public void newsByCategory() throws Exception {
        // Two items under different tags, so picking one category can be seen to drop the other.
        News.saveAll(Arrays.asList(news("1", "Retreat dates", "Events"), news("2", "Tea after sitting", "Health")), true, null);
        openCommunity();
        main.findViewById(R.id.btn_news).performClick();
        runInRealTime(1500);
        // Asks main to show the categories, which starts OptionsActivity for a result.
        main.onFragmentInteraction(Config.URI_SHOW_CATEGORY, null);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(109, request.requestCode);
        // Builds the options screen from the very intent main asked to start.
        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class, request.intent).setup().get();
        runInRealTime(500);
        row(options.findViewById(R.id.recyclerview), "Health").performClick();
        // Tapping a category sets RESULT_OK on the options screen right away.
        assertEquals(Activity.RESULT_OK, shadowOf(options).getResultCode());
        // Robolectric does not deliver results between activities by itself, so the options
        // screen's result is handed to main here.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(options).getResultIntent());
        runInRealTime(500);

        View list = communityList();
        // The item tagged Events is gone once Health is chosen.
        assertNull(SignedInApp.findText(list, "Retreat dates"));
        row(list, "Tea after sitting").performClick();
        runInRealTime(500);
        View content = overlay().getView();
        assertEquals("Tea after sitting in full.", ((TextView) content.findViewById(R.id.txv_content)).getText().toString());
        content.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Sharing starts a chooser whose EXTRA_INTENT wraps an ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
