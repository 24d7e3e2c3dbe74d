/*
 * Drives the sound picker (WaterFlowOptionsActivity) under Robolectric: tapping an ambient row,
 * linking an account through the login web view and a real redirect from the test server, playing
 * a playlist track, redeeming a voucher twice, and feeding key events to BluetoothMediaReceiver.
 * The setup installs a media info provider and a create listener, so every MediaPlayer the app
 * builds is appended to players and last() returns the newest. Assertions on last() therefore have
 * to follow the action that creates the player. The helpers build on each other: playFirstTrack
 * calls link, and link works on whatever picker openPicker last stored in sounds.
 */
package com.jalrivan.main.module.zen;

import static com.jalrivan.main.module.main.SignedInApp.row;
import static com.jalrivan.main.module.main.SignedInApp.run;
import static com.jalrivan.main.module.main.SignedInApp.runUntil;
import static com.jalrivan.main.module.zen.ZenTest.clickPositive;
import static com.jalrivan.main.module.zen.ZenTest.launchNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.model.ZenOption;
import com.jalrivan.main.module.main.SignedInApp;
import com.jalrivan.main.module.setting.KKBoxLoginFragment;
import com.jalrivan.main.module.setting.SettingFragment;
import com.jalrivan.main.receiver.BluetoothMediaReceiver;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The ambient-sound and KKBOX jobs of the Zen tab's sound picker, from a signed-in user, against
 * the backend host (KKBOX sign-in, catalogue, stream and vouchers).
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /**
     * Supplies the launched app, its main activity and controller, and the test server whose URL
     * the stream assertion is built from.
     */
    @Rule
    public final SignedInApp app = new SignedInApp();
    /**
     * Set from app.main only after openZenTab has launched the app.
     */
    MainActivity main;
    /**
     * Replaced on every openPicker call, so helpers that read it act on the most recent picker.
     */
    WaterFlowOptionsActivity sounds;
    /** Every player the screens create, in order. */
    final List<MediaPlayer> players = new ArrayList<>();

    /**
     * The provider and listener must be installed before the Zen tab opens, so that players
     * created while the tab and the picker start up are recorded as well.
     */
    @Before
    public void signedInOnTheSoundPicker() {
        // The media host: every data source (raw sounds, the KKBOX stream) plays for a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Runs once for each MediaPlayer created and appends it in creation order, which is the
        // order last() relies on.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Pauses the Choreographer and selects the Zen page, which must exist before the picker
        // can be opened from it.
        ZenTest.openZenTab(app);
        main = app.main;
        openPicker();
    }

    @Test
    public void ambientSoundPlaysAndIsChosen() {
        // Row 4 of the picker is the rain sound here, as the data-source check below confirms; the
        // index is positional, so a reordered list would point at another sound.
        row(sounds, R.id.recyclerview, 4).performClick();
        run(100);
        MediaPlayer rain = last();
        assertTrue(rain.isPlaying());
        // The expected source is built by resource() from the raw id, because that is the form the
        // shadow records for a Uri data source.
        assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), resource(R.raw.rain)), shadowOf(rain).getDataSource());

        // Pressing back is what sets the picker's result, and its RESULT_OPTION extra carries the
        // chosen ZenOption.
        sounds.onBackPressed();
        Intent result = shadowOf(sounds).getResultIntent();
        assertEquals(ZenOption.SOUND_RAIN_TYPE, ((ZenOption) result.getParcelableExtra(WaterFlowOptionsActivity.RESULT_OPTION)).getId());
    }

    @Test
    public void kkboxLinksThroughTheBackendAndUnlinks() throws Exception {
        link();
        assertEquals(sounds.getString(R.string.Common_linkKKBOXSuccessMessage), ShadowToast.getTextOfLatestToast());
        assertTrue(Application.shared().getUserKKBOXAccressToken() != null);

        // After page 4 of the main pager is selected, SettingFragment can be found through
        // fragment().
        main.pageSelected(4, 0);
        run(100);
        // Passing false starts the unlink, which waits for a confirmation; clickPositive gives it,
        // after which the stored token must be null.
        SignedInApp.fragment(main, SettingFragment.class).onKKBoxLink(false);
        clickPositive();
        assertNull(Application.shared().getUserKKBOXAccressToken());
    }

    @Test
    public void kkboxTrackFromAPlaylistPlays() throws Exception {
        // The track id is read back from the application after playback, so for a track id abc the
        // expected source is the server URL followed by /v1/kkbox/stream/abc.wav.
        playFirstTrack();
        String track = Application.shared().getCurrentPlayKKBoxMusicIdMeditation();
        assertEquals(DataSource.toDataSource(app.server.getUrl() + "/v1/kkbox/stream/" + track + ".wav"), shadowOf(last()).getDataSource());
    }

    @Test
    public void kkboxVoucherIsRedeemedOnce() throws Exception {
        link();
        // The same code is sent twice.
        String code = "ZEN2024MUSIC";
        redeem(code);
        // The first redemption has to end with the success toast; runUntil keeps polling until it
        // appears.
        runUntil(() -> sounds.getString(R.string.Common_inputKKBOXRedeemCodeSuccessMessage).equals(ShadowToast.getTextOfLatestToast()));
        redeem(code);
        // The second try with the same code has to end with a showing alert dialog instead.
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void headsetButtonPausesAndResumesTheSound() throws Exception {
        row(sounds, R.id.recyclerview, 4).performClick();
        run(100);
        MediaPlayer rain = last();
        assertTrue(rain.isPlaying());

        // Each press sends a down event and then an up event; the first key pauses the rain
        // player, and the second starts it again.
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(!rain.isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(rain.isPlaying());

        // Rain is now the Zen tab's sound, so the picker opened again resumes with only a silent
        // placeholder; a KKBOX track played there is paused by the headset all the same.
        app.mainController.pause();
        // Back sets the picker's result and receiveResult hands it to main while main's controller
        // is paused, so the Zen tab takes rain as its sound before it resumes.
        sounds.onBackPressed();
        shadowOf(main).receiveResult(sounds.getIntent(), android.app.Activity.RESULT_OK, shadowOf(sounds).getResultIntent());
        app.mainController.resume();
        // Builds a fresh picker and stores it in sounds; the track below is played and linked
        // inside it.
        openPicker();
        MediaPlayer track = playFirstTrack();
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        // Checks the shadow state, so the track must be in PAUSED itself, not merely stopped or
        // idle.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(track).getState());
    }

    //region helpers

    /** Opens KKBOX in the picker and links it through the sign-in screen and the backend. */
    void link() throws Exception {
        // Row 1 of the picker opens the account link; a dialog appears first, and its positive
        // button leads to KKBoxLoginFragment.
        row(sounds, R.id.recyclerview, 1).performClick();
        run(100);
        clickPositive();
        KKBoxLoginFragment login = SignedInApp.fragment(sounds, KKBoxLoginFragment.class);
        // The fragment's root view is used as the WebView whose last loaded URL is the sign-in
        // page.
        WebView web = (WebView) login.getView();
        // The browser's part: the backend's sign-in page redirects to its callback.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read here and
        // passed to the web view client, as a browser would navigate.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        // Hands the callback URL to the fragment's client, which is where the sign-in result is
        // picked up; the longer run after it is left for the exchange with the backend.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location"));
        run(500);
    }

    /** Opens the sound picker from the Zen tab's options, as a user does. */
    void openPicker() {
        // The options row is child 0 of the Zen fragment's list, and its btn_sound starts the
        // picker.
        ZenFragment zen = SignedInApp.fragment(main, ZenFragment.class);
        View options = ((RecyclerView) zen.getView().findViewById(R.id.recyclerview)).getChildAt(0);
        options.findViewById(R.id.btn_sound).performClick();
        // Builds the picker from main's started intents.
        sounds = launchNext(main, WaterFlowOptionsActivity.class);
        run(100);
    }

    /** Links KKBOX, opens the first playlist, plays its first track and returns its player. */
    MediaPlayer playFirstTrack() throws Exception {
        link();
        // The playlist catalogue arrives later, so this waits until the list has rows.
        runUntil(() -> fragmentList(MusicPlayListFragment.class).getAdapter().getItemCount() > 0);
        // Row 0 is the first category's header.
        row(fragmentList(MusicPlayListFragment.class), 1).performClick();
        // Clicking a playlist fills MusicListFragment with its tracks, and row 0 there is the
        // first track.
        runUntil(() -> fragmentList(MusicListFragment.class).getAdapter().getItemCount() > 0);
        row(fragmentList(MusicListFragment.class), 0).performClick();
        // Checks that the list is not empty first, so last() is never called on an empty list.
        runUntil(() -> !players.isEmpty() && last().isPlaying());
        return last();
    }

    /**
     * Opens the voucher dialog directly, types the code into the dialog's EditText view and
     * presses its positive button.
     */
    void redeem(String code) {
        sounds.showKKBOXInputNumberDialog();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
    }

    /** A headset button press and release, as the system hands it to the media-button receiver. */
    void press(int keyCode) {
        // Down comes before up, each in its own intent, with a run after each one so the first is
        // handled before the second arrives.
        for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
            Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode));
            // Uses a new receiver for every event, with the picker as its context.
            new BluetoothMediaReceiver().onReceive(sounds, button);
            run(100);
        }
    }

    /**
     * Throws IndexOutOfBoundsException while players is empty, so it is only called after a player
     * has been created.
     */
    MediaPlayer last() {
        return players.get(players.size() - 1);
    }

    /**
     * The fragment must already be shown inside the picker, because its view is read straight
     * away.
     */
    RecyclerView fragmentList(Class<? extends android.support.v4.app.Fragment> type) {
        return (RecyclerView) SignedInApp.fragment(sounds, type).getView().findViewById(R.id.recyclerview);
    }

    static android.net.Uri resource(int id) {
        return android.net.Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + id);
    }
    //endregion
}
