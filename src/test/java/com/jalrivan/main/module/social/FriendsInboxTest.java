/*
 * Drives the friends screen, the main activity's inbox and the push messaging service under
 * Robolectric while Bo's account acts on the backend through app.call. setUp names the app user
 * Ann and signs up Bo; befriendBo then makes them friends on the server before the screens load.
 * Some tests cut the backend off, by stopping app.server or holding requests with holdRequests, to
 * check what the screens keep when a call fails or hangs. Assertions read both the views and the
 * server state, and runUntil polls where the app's requests finish asynchronously.
 */
package com.jalrivan.main.module.social;

import static com.jalrivan.main.module.main.SignedInApp.id;
import static com.jalrivan.main.module.main.SignedInApp.row;
import static com.jalrivan.main.module.main.SignedInApp.runInRealTime;
import static com.jalrivan.main.module.main.SignedInApp.runUntil;
import static com.jalrivan.main.module.main.SignedInApp.shown;
import static com.jalrivan.main.module.main.SignedInApp.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.firebase.messaging.RemoteMessage;
import com.jalrivan.host.ContactsStandIn;
import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.DISplashActivity;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.firebase.DIFirebaseMessagingService;
import com.jalrivan.main.model.User;
import com.jalrivan.main.module.main.SignedInApp;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Friends, friend requests and the inbox, with a second user acting on the backend. */
@RunWith(RobolectricTestRunner.class)
public class FriendsInboxTest {

    /**
     * The rule wraps each test and gives Ann's token and userId, call for direct backend requests,
     * and a server that can be stopped or held.
     */
    @Rule
    public final SignedInApp app = new SignedInApp();
    /**
     * Bo's sign-up response, from which token(bo) and id(bo) take his credentials.
     */
    private JsonObject bo;

    @Before
    public void setUp() throws Exception {
        app.name("Ann");
        bo = app.signUp("+886922222222", "Bo");
    }

    /** Makes Bo and the app's user friends on the backend. */
    private void befriendBo() throws Exception {
        // Bo sends the invite with Ann's userId, then Ann accepts it with Bo's id and her own
        // token.
        app.call("POST", "/v1/friends/invite", token(bo), "{\"userid\":\"" + app.userId + "\"}");
        app.call("POST", "/v1/friends/" + id(bo) + "/accept", app.token, "{}");
    }

    /** The friends screen shows my name and bio placeholder, the count and each friend. */
    @Test
    public void friendListShowsProfileAndFriends() throws Exception {
        befriendBo();
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        TextView count = friends.findViewById(R.id.txv_friends);
        // Waits until the count reads one friend, which also means the friends list has loaded.
        runUntil(() -> "1 friends".contentEquals(count.getText()));
        assertEquals("Ann", ((TextView) friends.findViewById(R.id.txv_name)).getText().toString());
        assertTrue(row(friends.findViewById(R.id.recyclerview), "Bo").isShown());
    }

    /**
     * A contact on the app is listed to add and gets a friend request; a contact not on
     * the app is invited with a share text.
     */
    @Test
    public void contactsGetFriendRequestsOrInvitations() throws Exception {
        // Bo's contact is written in a different format from his sign-up number and must still be
        // matched to his account; Cy has no account.
        ContactsStandIn.install().add("Bo", "0922-222-222").add("Cy", "0933 333 333");
        // Granting READ_CONTACTS lets the add-friend screen read those contacts.
        shadowOf(Application.shared()).grantPermissions(Manifest.permission.READ_CONTACTS);
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        friends.findViewById(R.id.btn_add_friend).performClick();
        runInRealTime(2500);

        row(friends.findViewById(R.id.recyclerview_bodhi), "Bo").findViewById(R.id.btn_add).performClick();
        // Seen from Bo's side, the status with Ann turns "pending" once the request reaches the
        // server.
        runUntil(() -> "pending".equals(app.call("GET", "/v1/friends/" + app.userId + "/status", token(bo), null).get("status").getAsString()));
        // After sending, the list offers cancelling the invitation in place of adding.
        shown(friends.findViewById(R.id.recyclerview_bodhi), friends.getString(R.string.Group_cancelInvitation));

        row(friends.findViewById(R.id.recyclerview_contacts), "Cy").findViewById(R.id.btn_invite).performClick();
        // A contact without an account is invited through a chooser wrapping an ACTION_SEND with a
        // non-empty share text.
        Intent chooser = shadowOf(friends).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).length() > 0);
    }

    /** Befriends Bo, opens Bo's profile from the friends screen and taps its remove button. */
    private FriendsActivity askToRemoveBo() throws Exception {
        befriendBo();
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        runInRealTime(1500);
        row(friends.findViewById(R.id.recyclerview), "Bo").performClick();
        runInRealTime(1500);
        View remove = friends.findViewById(R.id.btn_remove_friend);
        assertTrue(remove.isShown());
        remove.performClick();
        // Returns right after the tap, so each caller decides how the confirm dialog is answered.
        return friends;
    }

    /** A friend's profile offers remove; confirming ends the friendship on the server. */
    @Test
    public void friendProfileRemovesFriend() throws Exception {
        FriendsActivity friends = askToRemoveBo();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Presses the dialog button labelled with the unfriend string.
        SignedInApp.press(confirm.getWindow().getDecorView(), friends.getString(R.string.Group_unfriend));
        runUntil(() -> app.call("GET", "/v1/friends", app.token, null).getAsJsonArray("data").size() == 0);
        runInRealTime(200);
        // The short wait lets the success toast appear after the server has dropped the
        // friendship.
        assertEquals(friends.getString(R.string.Group_unfriendSuccess), ShadowToast.getTextOfLatestToast());
    }

    /** An unfriend that fails (the backend is unreachable) keeps the friend in the local list and on screen. */
    @Test
    public void failedUnfriendKeepsFriend() throws Exception {
        FriendsActivity friends = askToRemoveBo();
        // The server stops after the confirm dialog is open, so the unfriend request made on
        // confirming fails.
        app.server.stop();
        SignedInApp.press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), friends.getString(R.string.Group_unfriend));
        // The profile closes, leaving an empty back stack, even though the request failed.
        runUntil(() -> friends.getSupportFragmentManager().getBackStackEntryCount() == 0);
        runInRealTime(200);
        // The locally stored user still lists one friend, and the friends list still shows Bo.
        assertEquals(1, User.current().getFriends().size());
        assertTrue(row(friends.findViewById(R.id.recyclerview), "Bo").isShown());
    }

    /** Leaving a profile while its details are still being fetched does not crash the app when the fetch then fails. */
    @Test
    public void leavingProfileBeforeItsDetailsArrive() throws Exception {
        befriendBo();
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        runInRealTime(1500);
        // Requests made inside this block hang; closing the socket at the block's end makes the
        // pending profile fetch fail after the profile has been left.
        try (ServerSocket held = app.holdRequests()) {
            row(friends.findViewById(R.id.recyclerview), "Bo").performClick();
            // idle runs only the main thread's queued work and advances no real time, so the
            // profile shows before its details can arrive.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(friends.findViewById(R.id.btn_remove_friend).isShown());
            friends.onBackPressed();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // The wait lets the failed fetch come back to a screen that has already gone; the friends
        // list must still show Bo.
        runInRealTime(1000);
        assertTrue(row(friends.findViewById(R.id.recyclerview), "Bo").isShown());
    }

    /**
     * A request sent while the community tab is open shows on the badge at the next
     * minute's poll; accepting it in the inbox makes the two friends.
     */
    @Test
    public void inboxBadgeAndAcceptFriendRequest() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runInRealTime(1000);
        main.pageSelected(3, 0);
        runInRealTime(1000);
        View badge = main.findViewById(R.id.container_message_count);
        // The badge starts INVISIBLE, not GONE, while there is nothing unread.
        assertEquals(View.INVISIBLE, badge.getVisibility());

        app.call("POST", "/v1/friends/invite", token(bo), "{\"userid\":\"" + app.userId + "\"}");
        // Moves the main looper's clock a full minute so the periodic inbox poll runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        runUntil(badge::isShown);
        // One pending request makes the badge read "1".
        assertEquals("1", ((TextView) main.findViewById(R.id.txv_message_count)).getText().toString());

        main.findViewById(R.id.btn_inbox).performClick();
        runInRealTime(1500);
        Fragment inbox = main.getSupportFragmentManager().findFragmentByTag("add_content_frame");
        assertTrue(inbox instanceof InboxMessageFragment);
        row(inbox.getView().findViewById(R.id.recyclerview), "Bo").findViewById(R.id.btn_confirm).performClick();
        // Seen from Ann's side, the status with Bo turns "accepted" once the confirm reaches the
        // server.
        runUntil(() -> "accepted".equals(app.call("GET", "/v1/friends/" + id(bo) + "/status", app.token, null).get("status").getAsString()));
        runInRealTime(200);
        assertEquals(main.getString(R.string.Activity_friendAccepted), ShadowToast.getTextOfLatestToast());
    }

    /** A push shows a notification whose tap opens the app on the inbox. */
    @Test
    public void pushNotificationOpensInbox() throws Exception {
        // setupService creates the service; onMessageReceived is called directly with a data
        // bundle whose "default" entry is JSON holding the message.
        DIFirebaseMessagingService service = Robolectric.setupService(DIFirebaseMessagingService.class);
        Bundle data = new Bundle();
        data.putString("default", "{\"message\":\"Bo sent you a friend request\"}");
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) Application.shared().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 995 and must carry the pushed message as its
        // text.
        Notification notification = shadowOf(manager).getNotification(995);
        assertEquals("Bo sent you a friend request", shadowOf(notification).getContentText().toString());

        // The intent saved in the notification's contentIntent is the one a tap would send, and it
        // starts the splash screen.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        DISplashActivity splash = Robolectric.buildActivity(DISplashActivity.class, tap).setup().get();
        runInRealTime(1500);
        // The splash screen forwards to MainActivity; building that activity from the forwarded
        // intent must show the inbox overlay.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        runInRealTime(1000);
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag("add_content_frame");
        assertTrue(shown instanceof InboxMessageFragment);
        assertTrue(shown.getView().isShown());
    }
}
