/*
 * Shows a list of sound options in a RecyclerView and plays the chosen one, either a looped raw
 * resource made with MediaPlayer.create or a streamed track whose URL comes from KKBoxManager. The
 * adapter reports taps through optionshandler and reads back what is playing through dataSource.
 * Both rely on the per-option boolean flags that setupPlayer, playMusic, pauseMusic and
 * releasePlayer keep in step with the one shared soundPlayer. Playback starts only after audio
 * focus is granted, and setupPlayer and the streaming path then fade the volume up on a Timer over
 * about nine seconds. Broadcasts, media-button registration and audio-focus callbacks all lead
 * back into the same play and pause methods, and back navigation returns the current option as the
 * activity result.
 */
package com.jalrivan.main.module.zen;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.MusicListAdapter;
import com.jalrivan.main.base.DIBaseCompatActivity;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.data.KKBoxRedeemData;
import com.jalrivan.main.enumeration.OptionsActivityType;
import com.jalrivan.main.enumeration.ZenType;
import com.jalrivan.main.manager.KKBoxManager;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.model.ZenOption;
import com.jalrivan.main.module.setting.KKBoxLoginFragment;
import com.jalrivan.main.receiver.BluetoothMediaReceiver;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity holding one MediaPlayer at a time; every path that loads a new sound goes through
 * releasePlayer first, so soundPlayer never holds two live players.
 */
public class WaterFlowOptionsActivity extends DIBaseCompatActivity{
    /**
     * Tag under which addFragment adds each overlay fragment; addFragment and onKeyDown both look
     * it up to find the fragment currently shown.
     */
    public static final String ADD_CONTENT_TAG = "add_content_frame";
    /**
     * Intent extra keys read in onCreate and the result key written by onClose; a caller reads the
     * chosen ZenOption back under RESULT_OPTION.
     */
    public static final String EXTRA_ISONLY_OPTION = "EXTRA_ISONLY_OPTION";
    public static final String EXTRA_OPTIONS = "EXTRA_OPTIONS";
    public static final String EXTRA_CURRENT_OPTION = "EXTRA_CURRENT_OPTION";
    public static final String RESULT_OPTION = "RESULT_OPTION";

    /**
     * Request code a caller can pass to startActivityForResult so it can match the RESULT_OK
     * returned by onClose.
     */
    public static final int REQUEST_CODE = 9002;

    protected Button btnQuiet;
    protected Button btnBack;
    protected TextView txvHeader;

    protected RecyclerView recyclerView;

    protected MusicListAdapter adapter;
    protected OptionsActivityType optionsType;

    /**
     * Option the screen treats as selected; it is filled from the intent, replaced on selection,
     * forced to the KKBOX option by playKKBoxMusic and returned by onClose, which calls getId on
     * it.
     */
    ZenOption currentOption;
    AlertDialog dialog;
    private String type;

    /**
     * Fade-in timer; at most one is kept, and each new fade cancels the previous one before
     * scheduling.
     */
    private Timer volumeTimer;
    /**
     * Fade step counter shared with the TimerTask; the volume applied is volumeTimes / 10.
     */
    private float volumeTimes = 1;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from
     * network or player callbacks run on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Per-option playing flags read by dataSource; the play paths set at most one of them to true,
     * and pause and release clear them all.
     */
    private boolean mountainPlaying = false;
    private boolean riverPlaying = false;
    private boolean forestPlaying = false;
    private boolean rainPlaying = false;
    private boolean templePlaying = false;
    private boolean kkboxing = false;
    private boolean dajiaPlaying = false;

    private boolean isOnlyoption = false;
    /**
     * Set once a player has been started with a fade and cleared by releasePlayer; releasePlayer
     * calls stop only while it is true.
     */
    boolean isPlaying = false;

    /**
     * Set when the user chooses to link and redeem in showKKBOXLinkDialog; the token broadcast
     * then opens the redeem-code dialog and clears it.
     */
    private boolean todoShowInputKKBOXNumber = false;
    private MusicPlayListFragment musicFragment = null;
    private AudioManager mAudioMgr;
    private ComponentName mReceiverComponent;
    /**
     * True while soundPlayer is only a primed placeholder made in onResume; playMusic then
     * rebuilds the real player through setupPlayer instead of resuming the placeholder.
     */
    private boolean isPlaySileence = false;

    /**
     * Last streaming URL from KKBoxManager, and the track id whose stream is requested; the id is
     * reloaded per zen type in onCreate.
     */
    private String currentPlayKKBOXStreamingURL;
    private String currentPlayMusicId;
    /**
     * Fragment last added, or found, under ADD_CONTENT_TAG by addFragment.
     */
    protected Fragment mAddContent;

    static {
        // Looks up the media-button register and unregister methods by reflection once, when the
        // class loads, before any instance calls them.
        initializeRemoteControlRegistrationMethods();
    }

    /**
     * Public so fragments can arm or disarm the redeem dialog that the token broadcast opens.
     */
    public void setTodoShowInputKKBOXNumber(boolean todoShowInputKKBOXNumber) {
        this.todoShowInputKKBOXNumber = todoShowInputKKBOXNumber;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // requestFeature has to run before setContentView; Android throws if a window feature is
        // requested after content is added.
        window.requestFeature(Window.FEATURE_ACTION_BAR);
        if(getSupportActionBar() != null)
            getSupportActionBar().hide();
        if(getActionBar() != null)
            getActionBar().hide();
        setContentView(R.layout.activity_waterflow);

        Intent intent = getIntent();
        // Options shown in the list; the "type" extra must be present, because equals is called on
        // it directly and a missing extra would throw.
        ArrayList<ZenOption> options = intent.getParcelableArrayListExtra(EXTRA_OPTIONS);
        type = intent.getStringExtra("type");
        // Picks which saved track id to resume: meditation and practice keep separate ids, and any
        // other type leaves currentPlayMusicId null.
        if(type.equals(ZenType.meditation.toString())) {
            currentPlayMusicId = Application.shared().getCurrentPlayKKBoxMusicIdMeditation();
        }else if(type.equals(ZenType.practice.toString())) {
            currentPlayMusicId =  Application.shared().getCurrentPlayKKBoxMusicIdPractice();
        }
        txvHeader = (TextView) findViewById(R.id.txv_header);
        txvHeader.setText(getString(R.string.Zen_musicTitle));
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MusicListAdapter(this, options, optionsType,type);
        recyclerView.setAdapter(adapter);


        btnQuiet = (Button) findViewById(R.id.btn_quiet);
        btnBack = (Button)findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btnQuiet.setOnClickListener(onQuietClick);

        optionsType = OptionsActivityType.waterflow;

        // The adapter reports taps through optionshandler and asks dataSource which option is
        // playing, so both must be set before the first refresh.
        adapter.setListener(optionshandler);
        adapter.setDataSource(dataSource);

        // initRefresh receives the preselected option from the intent; currentOption may stay null
        // if the caller passed none.
        isOnlyoption = getIntent().getBooleanExtra(EXTRA_ISONLY_OPTION, false);
        currentOption =  getIntent().getParcelableExtra(EXTRA_CURRENT_OPTION);

        adapter.initRefresh(isOnlyoption, currentOption);


        // The receiver is registered here and unregistered in onDestroy, pairing one registration
        // with one release.
        mAudioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        setupReceiver();
        // Attributes exist only from Lollipop on and the focus request only from O on; on older
        // versions both stay null and the legacy requestAudioFocus overload is used instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mAudioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Built once and reused by every focus request on O and later; delayed gain is
            // accepted, so a later grant arrives through afChangeListener.
            mAudioFocusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(mAudioAttributes)
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(afChangeListener)
                            .build();
        }
    }

    /**
     * Lets fragments read the zen type extra, for example to choose which saved track applies.
     */
    public String getZenType() {
        return type;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing on every onPause keeps sound from going on in the background; the player is kept
        // so it can be resumed later.
        pauseMusic();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order: stop receiving broadcasts and media buttons, give up focus, then free
        // the player and stop any fade still running.
        unregisterReceiver(receiver);
        unregisterRemoteControl();
        mAudioMgr.abandonAudioFocus(afChangeListener);
        releasePlayer(true);
        if(volumeTimer != null)
            volumeTimer.cancel();
    }

    public void onResume() {
        super.onResume();
        Logger.d("BROADCAST_MEDIA onResume "+soundPlayer);
        // The component must be set before registerRemoteControl below, since the reflective
        // register and unregister calls pass it to AudioManager.
        mReceiverComponent = new ComponentName(this, BluetoothMediaReceiver.class);

        // Focus is requested only when an option other than "s1" is selected; with no option or
        // "s1", nothing is primed.
        if(currentOption != null && !currentOption.getId().equals("s1")) {
            int result = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                result = mAudioMgr.requestAudioFocus(mAudioFocusRequest);
            } else {
                result = mAudioMgr.requestAudioFocus(afChangeListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request permanent focus.
                        AudioManager.AUDIOFOCUS_GAIN);
            }

            // Starting and pausing at once leaves an idle player paused and ready, so a later play
            // or media button resumes it without reloading.
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED && soundPlayer != null
                    && !soundPlayer.isPlaying()) {
                soundPlayer.start();
                soundPlayer.pause();
            }else if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED && soundPlayer == null && soundPlayer==null){
                  soundPlayer = MediaPlayer.create(this, R.raw.rain);
                    soundPlayer.start();
                    soundPlayer.pause();
                    isPlaySileence =true;
            }
        }
        // Unregistering first keeps exactly one media-button registration across repeated resumes.
        unregisterRemoteControl();
        registerRemoteControl();
    }

    public void onBackPressed() {
        // onClose must set the result before super.onBackPressed finishes the activity, or the
        // caller would not receive it.
        onClose();
        super.onBackPressed();
    }


    private void setupReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The two token actions drive linking and stream refresh, and the two media actions both
        // toggle playback in the receiver below.
        intentFilter.addAction("com.jalrivan.user.kkbox.token.get");
        intentFilter.addAction("com.jalrivan.user.kkbox.token.get.refresh");
        intentFilter.addAction("com.jalrivan.kamartaj.media.pause");
        intentFilter.addAction("com.jalrivan.kamartaj.media.play");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Builds a fresh player for the given option, or for currentOption when null. isstop loads it
     * and leaves it paused, and "kkbox" hands off to the asynchronous streaming path.
     */
    private void setupPlayer(ZenOption zenOption,boolean isstop) {
        isPlaySileence = false;
        // Releasing first clears all flags, cancels any fade and frees the old player, so only the
        // player made below exists afterwards.
        releasePlayer(true);
        if(zenOption != null) {
            currentOption = zenOption;
        }
        // The adapter is told the new selection before loading, so the list highlights it even if
        // loading fails.
        if(adapter != null) {
            adapter.setCurrentOption(currentOption);
            adapter.notifyDataSetChanged();
        }
        String id = currentOption.getId();
        boolean isCanPlay = false;
        // Each sound case sets its own flag as the only one true and loads the matching raw
        // resource; an id with no case leaves isCanPlay false and nothing plays.
        switch (id) {
            // "s1" only clears the flags and loads nothing, which leaves silence after the release
            // above.
            case "s1":
                mountainPlaying = false;
                riverPlaying = false;
                forestPlaying = false;
                rainPlaying = false;
                templePlaying = false;
                kkboxing = false;
                break;
            case "s2":
                if (!riverPlaying) {
                    mountainPlaying = false;
                    riverPlaying = true;
                    forestPlaying = false;
                    rainPlaying = false;
                    templePlaying = false;
                    kkboxing = false;
                    soundPlayer = MediaPlayer.create(this, R.raw.river);
                    isCanPlay = true;
                } else {
                    riverPlaying = false;
                }
                break;
            case "s3":
                if (!templePlaying) {
                    mountainPlaying = false;
                    riverPlaying = false;
                    forestPlaying = false;
                    rainPlaying = false;
                    templePlaying = true;
                    kkboxing = false;
                    soundPlayer = MediaPlayer.create(this, R.raw.temple);
                    isCanPlay = true;
                } else {
                    templePlaying = false;
                }
                break;
            case "s4":
                if (!mountainPlaying) {
                    mountainPlaying = true;
                    riverPlaying = false;
                    forestPlaying = false;
                    rainPlaying = false;
                    templePlaying = false;
                    kkboxing = false;
                    soundPlayer = MediaPlayer.create(this, R.raw.mountain);
                    isCanPlay = true;
                } else {
                    mountainPlaying = false;
                }
                break;
            case "s5":
                if (!rainPlaying) {
                    mountainPlaying = false;
                    riverPlaying = false;
                    forestPlaying = false;
                    rainPlaying = true;
                    templePlaying = false;
                    kkboxing = false;
                    soundPlayer = MediaPlayer.create(this, R.raw.rain);
                    isCanPlay = true;
                } else {
                    rainPlaying = false;
                }
                break;
            case "s6":
                if (!forestPlaying) {
                    mountainPlaying = false;
                    riverPlaying = false;
                    forestPlaying = true;
                    rainPlaying = false;
                    templePlaying = false;
                    kkboxing = false;
                    soundPlayer = MediaPlayer.create(this, R.raw.forest);
                    isCanPlay = true;
                } else {
                    forestPlaying = false;
                }
                break;
            // Streaming plays through playKKBoxMusic and its prepared callback, which sets
            // kkboxing itself, so isCanPlay stays false and the fade below is skipped here.
            case "kkbox":
                 mountainPlaying = false;
                 riverPlaying = false;
                 forestPlaying = false;
                 rainPlaying = false;
                 templePlaying = false;
                 Logger.d("KKBOX setupPlayer currentPlayMusicId:"+currentPlayMusicId);
                 playKKBoxMusic(currentPlayMusicId,isstop);
                 isCanPlay = false;
                break;
            case "dajia":
                if (!dajiaPlaying) {
                    forestPlaying = false;
                    mountainPlaying = false;
                    riverPlaying = false;
                    dajiaPlaying = true;
                    rainPlaying = false;
                    templePlaying = false;
                    kkboxing = false;
                    soundPlayer = MediaPlayer.create(this, R.raw.dajia);
                    isCanPlay = true;
                } else {
                    dajiaPlaying = false;
                }
                break;

        }

        // Only raw-resource players reach this block; they loop and start muted so the timer below
        // can fade them in.
        if (isCanPlay) {
            soundPlayer.setLooping(true);
            soundPlayer.setVolume(0f, 0f);
            // Request audio focus for playback
            int result = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                result = mAudioMgr.requestAudioFocus(mAudioFocusRequest);
            }else{
                result = mAudioMgr.requestAudioFocus(afChangeListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request permanent focus.
                        AudioManager.AUDIOFOCUS_GAIN);
            }
            // start runs only when focus is granted; with isstop the player is paused at once, and
            // pauseMusic also clears the flag just set.
            if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                soundPlayer.start();
                isPlaySileence = false;
                if (isstop) {
                    pauseMusic();
                }
            }

            // Fade example: volumeTimes starts at 1 and gains 0.5 every 500 ms, so the volume goes
            // 0.1, 0.15, 0.2 and so on, and reaches 1.0 on the 19th tick, 9000 ms after start,
            // when the task cancels itself.
            isPlaying = true;
            volumeTimes = 1;
            if(volumeTimer != null)
                volumeTimer.cancel();
            volumeTimer = new Timer();
            // The task holds this player and not the field, so a fade never moves to a player
            // created later; setVolume on a released player throws IllegalStateException, which is
            // caught.
            final MediaPlayer fadePlayer = soundPlayer;
            volumeTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    try {
                        float v = volumeTimes / 10f;
                        fadePlayer.setVolume(v, v);

                        volumeTimes+=0.5f;
                        if (v >= 1f) {
                            cancel();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                }
            }, 0, 500);
        }
    }

    /**
     * Clears every playing flag, cancels the fade timer, and stops and releases soundPlayer. stop
     * runs only when isPlaying is set. If stop throws, the player is still released. If release
     * throws, the exception is swallowed and soundPlayer keeps its old reference.
     */
    private void releasePlayer(boolean isClear) {
        Logger.d("KKBOX releasePlayer "+soundPlayer);
        mountainPlaying = false;
        riverPlaying = false;
        forestPlaying = false;
        rainPlaying = false;
        templePlaying = false;
        kkboxing = false;
        dajiaPlaying = false;
        try {
            if (volumeTimer != null)
                volumeTimer.cancel();
            if (soundPlayer == null)
                return;
            if (soundPlayer != null && isPlaying) {
                try {
                    soundPlayer.stop();
                } catch (IllegalStateException ignored) {
                }
                isPlaying = false;
            }
            soundPlayer.release();
            soundPlayer = null;
        }catch (IllegalStateException e){
        }
    }

    /**
     * Pausing keeps soundPlayer, so playMusic can resume from the same position. All flags are
     * cleared even when nothing was playing, and the list is always redrawn.
     */
    private void pauseMusic() {
        mountainPlaying = false;
        riverPlaying = false;
        forestPlaying = false;
        rainPlaying = false;
        templePlaying = false;
        dajiaPlaying = false;
        kkboxing = false;
        // The pause icon state is set only when something was actually playing.
        if(soundPlayer !=null&& soundPlayer.isPlaying()) {
            soundPlayer.pause();
            adapter.setPlayState(MusicListAdapter.KKBoxPlayState.pause);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Resumes the existing paused player when possible, otherwise rebuilds through setupPlayer.
     * The flags are cleared first and set again for the resumed option only.
     */
    private void playMusic(ZenOption zenOption,boolean isstop) {
        mountainPlaying = false;
        riverPlaying = false;
        forestPlaying = false;
        rainPlaying = false;
        templePlaying = false;
        dajiaPlaying = false;
        kkboxing = false;
        if(zenOption != null) {
            currentOption = zenOption;
        }
        try {
            // Resume path: a real player that exists and is not playing. The primed placeholder
            // from onResume is skipped here so that the selected sound is built instead.
            if(!isPlaySileence && soundPlayer !=null&& !soundPlayer.isPlaying()  ) {
                Logger.d("BROADCAST_MEDIA playMusic... "+soundPlayer);
                // Request audio focus for playback
                int result = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    result = mAudioMgr.requestAudioFocus(mAudioFocusRequest);
                }else{
                    result = mAudioMgr.requestAudioFocus(afChangeListener,
                            // Use the music stream.
                            AudioManager.STREAM_MUSIC,
                            // Request permanent focus.
                            AudioManager.AUDIOFOCUS_GAIN);
                }
                if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    soundPlayer.start();
                    if (isstop) {
                        soundPlayer.pause();
                    }
                }

                // After resuming, the flag for the current option is set again. An id with no
                // case, such as "s1", leaves every flag false.
                String id = currentOption.getId();
                switch (id) {
                    case "s2":
                        riverPlaying = true;
                        break;
                    case "s3":
                        templePlaying = true;
                        break;
                    case "s4":
                        mountainPlaying = true;
                        break;
                    case "s5":
                        rainPlaying = true;
                        break;
                    case "s6":
                        forestPlaying = true;
                        break;
                    case "dajia":
                        dajiaPlaying = true;
                        break;
                    case "kkbox":
                        kkboxing = true;
                        break;
                }
            }else{
                // Rebuild path: the placeholder or a missing player is replaced by a full
                // setupPlayer for currentOption. If soundPlayer exists and is already playing,
                // neither branch runs and only the cleared flags remain.
                if(isPlaySileence || soundPlayer ==null){
                    if(adapter != null) {
                        adapter.setCurrentOption(currentOption);
                    }
                    setupPlayer(currentOption,isstop);
                }
            }
        }catch (IllegalStateException e) {
            if (adapter != null)
                adapter.setCurrentOption(currentOption);

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Adapter callbacks. Selecting an item always reloads, play resumes, pause keeps the player,
     * and the KKBOX entry opens the playlist fragment.
     */
    private MusicListAdapter.MusicListAdapterListener optionshandler = new MusicListAdapter.MusicListAdapterListener(){

        @Override
        public void onItemSelect(ZenOption zenOption) {
            currentOption = zenOption;
            // Selecting builds a new player and starts it at once, since isstop is false.
            setupPlayer(currentOption,false);
            Logger.d("KKBOX onItemSelect option:"+ zenOption.getId());
        }

        @Override
        public void onPlayClick(ZenOption zenOption) {
            Logger.d("KKBOX onPlayClick soundPlayer: "+soundPlayer);
            playMusic(zenOption,false);
        }

        @Override
        public void onPauseClick(ZenOption zenOption) {
            Logger.d("KKBOX onPauseClick ");
            pauseMusic();
        }

        // Clears only the flags, without touching the player, so the adapter's first draw shows
        // nothing as playing.
        @Override
        public void onInitSelect(ZenOption zenOption) {
            mountainPlaying = false;
            riverPlaying = false;
            forestPlaying = false;
            rainPlaying = false;
            templePlaying = false;
            dajiaPlaying = false;
            kkboxing = false;
        }

        @Override
        public void onKKboxClick(ZenOption option) {
            Logger.d("KKBOX onKKboxClick ");
            // A stream already playing is left running while the playlist opens; any other sound
            // is released first.
            if(!currentOption.getId().equals("kkbox"))
                releasePlayer(false);

            // The fragment is kept so the redeem flows can enable or disable its input button.
            musicFragment = new MusicPlayListFragment();
            addFragment(musicFragment);

        }
    };

    /**
     * Flags read by the adapter to draw play state; they reflect what the play and pause paths
     * last set, not a live query of the player.
     */
    private MusicListAdapter.SoundPlayingStateDataSource dataSource = new MusicListAdapter.SoundPlayingStateDataSource() {
        @Override
        public boolean isMountainPlaying() {
            return mountainPlaying;
        }

        @Override
        public boolean isRiverPlaying() {
            return riverPlaying;
        }

        @Override
        public boolean isForestPlaying() {
            return forestPlaying;
        }

        @Override
        public boolean isRainPlaying() {
            return rainPlaying;
        }

        @Override
        public boolean isTemplePlaying() {
            return templePlaying;
        }

        @Override
        public boolean isDaijaPlaying() {
            return dajiaPlaying;
        }

        @Override
        public boolean isPlaying(String optionId) {
            // Any id with no case, and "s1", report false.
            switch(optionId) {
                case "dajia":
                    return dajiaPlaying;
                case "s1":
                    return false;
                case "s2":
                    return riverPlaying;
                case "s3":
                    return templePlaying;
                case "s4":
                    return mountainPlaying;
                case "s5":
                    return rainPlaying;
                case "s6":
                    return forestPlaying;
                case "kkbox":
                    return kkboxing;

            }
            return false;
        }
    };

    /**
     * The quiet button resets the list to the quiet option, frees the player, and makes that
     * option the one onClose returns.
     */
    View.OnClickListener onQuietClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(adapter != null)
            {
                adapter.refresh(ZenOption.getQuietOption());
            }
            releasePlayer(true);
            currentOption = ZenOption.getQuietOption();

        }
    };

    /**
     * Packs currentOption into RESULT_OPTION as the RESULT_OK result; currentOption must be
     * non-null here because the log line calls getId.
     */
    private void onClose() {
        Bundle bundle = new Bundle();
        Intent returnIntent = new Intent();
        bundle.putParcelable(RESULT_OPTION, currentOption);
        returnIntent.putExtras(bundle);
        Logger.d("onClose currentOption:"+ currentOption.getId());
        setResult(RESULT_OK, returnIntent);
    }

    //Setup UI
    public void showKKBOXInputNumberDialog() {
        // When offline, an error dialog is shown and the input dialog never opens.
        if(!Application.shared().isConnected()) {
            String title = getString(R.string.Common_inputKKBOXRedeemCodeTitle);
            String message = getString(R.string.Error_2_1);
            showDialogMessage(title, message);
            return;
        }

        String title = getString(R.string.Common_inputKKBOXRedeemCodeTitle);

        final EditText input = new EditText(this);

        dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(input)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(getString(R.string.Common_confirm), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Empty input skips the request, re-enables the fragment's redeem button
                        // and shows the error message.
                        if(input.getText() != null && input.getText().toString() != null && !input.getText().toString().isEmpty()) {
                            String kkboxRedeemNumber = input.getText().toString();

                            RequestManager.shared().setKKboxRedeemNumber(kkboxRedeemNumber, new OnSingleFetchCallback<KKBoxRedeemData>() {
                                @Override
                                public void onSuccess(KKBoxRedeemData data) {
                                    // The success toast appears only when the response carries a
                                    // transaction id; it is posted through handler so it is shown
                                    // on the UI thread.
                                    if (data.getTransaction_id() != null) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(WaterFlowOptionsActivity.this, getString(R.string.Common_inputKKBOXRedeemCodeSuccessMessage), Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFailure(@Nullable final DIException exception) {
                                    if (musicFragment != null) {
                                        musicFragment.enableInputRedeemButton(true);
                                    }

                                    // A server message is shown when the exception is present,
                                    // otherwise the generic error text.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (exception != null)
                                                showDialogMessage(getString(R.string.Common_inputKKBOXRedeemCodeErrorTitle), exception.getErrorMessage());
                                            else
                                                showDialogMessage(getString(R.string.Common_inputKKBOXRedeemCodeErrorTitle), getString(R.string.Common_inputKKBOXRedeemCodeErrorMessage));
                                        }
                                    });
                                }
                            });
                        }else{
                            if(musicFragment != null)
                                musicFragment.enableInputRedeemButton(true);
                            String title = getString(R.string.Common_inputKKBOXRedeemCodeErrorTitle);
                            String message = getString(R.string.Common_inputKKBOXRedeemCodeErrorMessage);
                            showDialogMessage(title, message);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.Common_cancel), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int whichButton) {
                    // Cancelling re-enables the redeem button that showKKBOXLinkDialog disabled.
                    if(musicFragment != null)
                        musicFragment.enableInputRedeemButton(true);
                }
                })
                .create();

        dialog.show();
    }

    /**
     * onlyLink offers linking with a do-not-show-again choice. Otherwise linking is armed so the
     * redeem-code dialog follows once the token broadcast arrives.
     */
    public void showKKBOXLinkDialog(boolean onlyLink) {
        String title = getString(R.string.Common_linkKKBOXConfirmTitle);
        String message;
        if(onlyLink) {
            message = getString(R.string.Common_linkKKBOXConfirmMessage);
            dialog = new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setIcon(R.mipmap.ic_launcher)
                    .setNeutralButton(getString(R.string.Common_doNotShowAgain), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            // Saves the "kkbox" marker through Application so callers can skip
                            // this prompt later.
                            Application.shared().saveUserFirstClickKKBOX("kkbox");
                        }
                    })
                    .setPositiveButton(getString(R.string.Common_linkButtonTitle), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            addFragment(new KKBoxLoginFragment());
                        }
                    })
                    .setNegativeButton(getString(R.string.Common_notNow), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int whichButton) {}})
                    .create();
        } else {
            // Disarmed first so that only a tap on the link button below arms the redeem
            // follow-up.
            setTodoShowInputKKBOXNumber(false);
            message = getString(R.string.Common_linkKKBOXAndRedeemMessage);

            dialog = new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton(getString(R.string.Common_linkButtonTitle), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            addFragment(new KKBoxLoginFragment());
                            // Armed after the login fragment is added; the token broadcast handler
                            // reads and clears it. The redeem button stays disabled until a dialog
                            // button or back re-enables it.
                            setTodoShowInputKKBOXNumber(true);
                            if(musicFragment != null)
                                musicFragment.enableInputRedeemButton(false);
                        }
                    })
                    .setNegativeButton(getString(R.string.Common_notNow), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int whichButton) {}})
                    .create();
        }


        dialog.show();
    }


    /**
     * Any type other than meditation saves under the practice keys, so an unknown type overwrites
     * the practice track.
     */
    public void saveKKBOXID(String id,String name) {
        if(type.equals(ZenType.meditation.toString())) {
            Application.shared().saveCurrentPlayKKBoxMusicIdMeditation(id);
            Application.shared().saveCurrentPlayKKBoxMusicNameMeditation(name);
        }else{
            Application.shared().saveCurrentPlayKKBoxMusicIdPractice(id);
            Application.shared().saveCurrentPlayKKBoxMusicNamePractice(name);
        }
    }

    /**
     * Frees the current player and switches the selection to the KKBOX option, then fetches the
     * streaming URL for id. The actual player is built later on the UI thread in playMediaPlayer.
     */
    public void playKKBoxMusic(String id, final boolean isstop) {
        Logger.d("KKBOX playKKBoxMusic id: "+id);
        releasePlayer(true);
        currentOption = ZenOption.getKKBOXOption();
        if(adapter != null) {
            adapter.setCurrentOption(currentOption);
            adapter.notifyDataSetChanged();
        }

        // The option switch above has already happened, so offline the list shows KKBOX selected
        // with no sound.
        if(!Application.shared().isConnected()) {
            String title = getString(R.string.Common_playbackErrorTitle);
            String message = getString(R.string.Error_2_1);
            showDialogMessage(title, message);
            return;
        }

        // A null id stops here after the release, which leaves nothing playing.
        if(id != null) {
            if(adapter != null) {
                adapter.setPlayState(MusicListAdapter.KKBoxPlayState.loadURL);
                adapter.notifyDataSetChanged();
            }
            // Stored before the fetch so the token-refresh broadcast can retry this same track.
            currentPlayMusicId = id;
            KKBoxManager.shared().getKKBoxStreamingURLFromKKBox(id, new KKBoxManager.OnKKBOXCallBack() {

                @Override
                public void onSucress(Object data) {
                    // The URL is posted to handler so the player is created on the UI thread; a
                    // null result does nothing and the list stays in the loading state.
                    if(data != null) {
                        currentPlayKKBOXStreamingURL = (String)data;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                playMediaPlayer(currentPlayKKBOXStreamingURL,isstop);
                            }
                        });
                    }
                }

                @Override
                public void onFail(Object data) {
                    String title = getString(R.string.Common_playbackErrorTitle);
                    String message = getString(R.string.Error_2_31);
                    showDialogMessage(title, message);
                }

            });
        }
    }

    /**
     * The single player shared by all paths, both raw resources and streams; releasePlayer is the
     * only place that frees it and sets it to null.
     */
    private MediaPlayer soundPlayer;
    /**
     * Streams url into a new looping player. Playback and the fade start only in onPrepared, once
     * asynchronous preparation finishes.
     */
    private void playMediaPlayer(String url, final boolean isstop) {
        Logger.d("KKBOX playMediaPlayer url: "+url);
        releasePlayer(true);
        soundPlayer = new MediaPlayer(); // initialize it here
        isPlaySileence = false;
        soundPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // setDataSource can throw IOException, handled at the bottom by releasing the player
            // and showing a playback error.
            soundPlayer.setDataSource(url);

            soundPlayer.setLooping(true);
            soundPlayer.prepareAsync();

            soundPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Starts muted so the fade below rises from 0.1 to 1.0 over about nine
                    // seconds, as in setupPlayer.
                    soundPlayer.setVolume(0f, 0f);
                    int result = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        result = mAudioMgr.requestAudioFocus(mAudioFocusRequest);
                    } else {
                        result = mAudioMgr.requestAudioFocus(afChangeListener,
                                // Use the music stream.
                                AudioManager.STREAM_MUSIC,
                                // Request permanent focus.
                                AudioManager.AUDIOFOCUS_GAIN);
                    }

                    if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        soundPlayer.start();
                        // With isstop the prepared stream is left paused and no fade is scheduled;
                        // isPlaying stays false from the release above.
                        if (isstop) {
                            soundPlayer.pause();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    kkboxing = false;
                                    adapter.setPlayState(MusicListAdapter.KKBoxPlayState.pause);
                                    if (adapter != null)
                                        adapter.notifyDataSetChanged();
                                }
                            });
                            return;
                        }
                    }
                    isPlaying = true;
                    volumeTimes = 1;
                    if(volumeTimer != null)
                        volumeTimer.cancel();
                    volumeTimer = new Timer();
                    // Unlike setupPlayer, this task reads the soundPlayer field on each tick, so
                    // after a release it acts on whatever that field holds then;
                    // IllegalStateException is caught.
                    volumeTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {

                            try {
                                float v = volumeTimes / 10f;
                                soundPlayer.setVolume(v, v);

                                volumeTimes+=0.5f;
                                if(v >= 1f) {
                                    cancel();
                                }
                            }catch (IllegalStateException e){
                                e.printStackTrace();
                            }
                        }
                    }, 0, 500);

                    // kkboxing and the adapter state are updated on the UI thread so the list
                    // shows the stream as playing.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            kkboxing = true;
                            adapter.setPlayState(MusicListAdapter.KKBoxPlayState.play);
                            if(adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    });

                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            kkboxing = false;
            releasePlayer(true);
            String title = getString(R.string.Common_playbackErrorTitle);
            String message = getString(R.string.Error_2_31);
            showDialogMessage(title, message);
        }
    }

    AlertDialog alertDialog;
    /**
     * Each call replaces alertDialog with a new one-button dialog; any exception from building or
     * showing it is printed and swallowed.
     */
    protected void showDialogMessage(String title, String message) {
        try {
            String buttontitle = getString(R.string.Common_dismiss);
            alertDialog = new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton(buttontitle, null)
                    .create();

            alertDialog.show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    //ui
    public void addFragment(Fragment content, int... animArr)
    {
        // Skips the add when the fragment found under ADD_CONTENT_TAG has the same simple class
        // name. For example, a second KKBoxLoginFragment is ignored while one is found there, and
        // with none found the name compared is "".
        if (content == null) {
            return;
        }
        // Test if adding the same fragment and prevent doing it
        String classNameToAdd = content.getClass().getSimpleName();
        mAddContent = getSupportFragmentManager().findFragmentByTag(ADD_CONTENT_TAG);
        String classNameAdded = mAddContent != null? mAddContent.getClass().getSimpleName(): "";
        if(classNameToAdd.equals(classNameAdded)) {
            return;
        }else{
            mAddContent = content;
        }

        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();

        // Two ids set enter and exit animations and four also set pop animations; any other count,
        // including none, uses the default slide animations.
        if (animArr.length == 2) {
            tx.setCustomAnimations(animArr[0], animArr[1]);
        } else if (animArr.length == 4) {
            tx.setCustomAnimations(animArr[0], animArr[1], animArr[2], animArr[3]);
        }else{
            tx.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right);
        }

        tx.add(R.id.activity_main, content, ADD_CONTENT_TAG);
        tx.addToBackStack(null);

        // commitAllowingStateLoss does not throw when called after onSaveInstanceState; executing
        // pending transactions makes the fragment attached before this method returns.
        tx.commitAllowingStateLoss();

        if(! content.isAdded()) {
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment f = getSupportFragmentManager().findFragmentByTag(ADD_CONTENT_TAG);
        Logger.d("onKeyDown fragment: "+f);
        int fragmentSize = getSupportFragmentManager().getBackStackEntryCount();
        // Back pressed while the login fragment is shown re-enables the redeem button disabled
        // during linking; the key is still passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragmentSize != 0 && f instanceof KKBoxLoginFragment) {
            if(musicFragment != null)
                musicFragment.enableInputRedeemButton(true);
        }
        return super.onKeyDown(keyCode, event);
    }
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            Logger.i("BluetoothMediaReceiver  intent " + intent.getAction());
            // Linking result: dismiss loading, report error or success, redraw, then open the
            // redeem dialog if it was armed, and disarm it in either case.
            if (intent.getAction().equalsIgnoreCase("com.jalrivan.user.kkbox.token.get")) {
                Logger.d("BROADCAST_USER_KKBOX_TOKEN_GET");
                //Update UI
                dismissLoadingDialog();
                String error = intent.getStringExtra("error");

                if(error != null) {
                    Logger.d("BROADCAST_USER_KKBOX_TOKEN_GET error: " + error);
                    showDialogMessage(getString(R.string.Common_linkKKBOXErrorTitle), getString(R.string.Common_linkKKBOXErrorMessage));
                } else {
                    Toast.makeText(WaterFlowOptionsActivity.this, getString(R.string.Common_linkKKBOXSuccessMessage), Toast.LENGTH_LONG).show();
                }

                if(adapter != null)
                    adapter.notifyDataSetChanged();


                if (todoShowInputKKBOXNumber) {
                    showKKBOXInputNumberDialog();
                }

                todoShowInputKKBOXNumber = false;
            } else if(intent.getAction().equalsIgnoreCase("com.jalrivan.user.kkbox.token.get.refresh")) {

                String error = intent.getStringExtra("error");
                if(error == null) {
                    // On a refreshed token the current track's stream is fetched again, but only
                    // while the KKBOX option is selected and a track id is known.
                    if (currentOption.getId().equals("kkbox") && currentPlayMusicId != null) {
                        playKKBoxMusic(currentPlayMusicId,false);
                    }
                } else {

                    showDialogMessage(getString(R.string.Common_playbackErrorTitle), getString(R.string.Error_2_31));
                }
            }else  if (intent.getAction().equalsIgnoreCase("com.jalrivan.kamartaj.media.pause")) {
                Logger.d("BROADCAST_MEDIA_PAUSE isPlaySileence:" + isPlaySileence + "," + (soundPlayer!=null ? soundPlayer.isPlaying() : "false"));
                if(!isPlaySileence  && soundPlayer !=null) {
                    if(soundPlayer !=null && !soundPlayer.isPlaying()){
                        playMusic(currentOption,false);
                    }else if(soundPlayer !=null && soundPlayer.isPlaying()) {
                        pauseMusic();
                    }
                }else{
                    // With a null option, playMusic keeps currentOption and, with a placeholder or
                    // no player, falls through to setupPlayer to build it.
                    playMusic(null,false);
                }
            }else if(intent.getAction().equalsIgnoreCase("com.jalrivan.kamartaj.media.play"))
            {
                Logger.d("BROADCAST_MEDIA_PLAY isPlaySileence:"+isPlaySileence +","+(soundPlayer!=null ? soundPlayer.isPlaying():"false"));
                if(!isPlaySileence && soundPlayer !=null){
                    if(soundPlayer !=null && !soundPlayer.isPlaying()){
                        playMusic(currentOption,false);
                    }else if(soundPlayer !=null && soundPlayer.isPlaying()) {
                        pauseMusic();
                    }
                }else{
                    playMusic(null,false);
                }
            }

        }
    };

    /**
     * Rewinds a finished player to its start position.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Pauses on transient or permanent focus loss and resumes a paused player when focus is gained
     * again; pauseMusic keeps the player so resuming continues from where it stopped.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            Logger.d("BROADCAST_MEDIA focusChange "+focusChange);
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if( soundPlayer !=null && soundPlayer.isPlaying() ) {
                    pauseMusic();
                }
            }else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if( soundPlayer !=null  && !soundPlayer.isPlaying() ) {
                     playMusic(null,false);
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if( soundPlayer !=null  && soundPlayer.isPlaying()  ) {
                   pauseMusic();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if( soundPlayer !=null && soundPlayer.isPlaying()  ) {
                    pauseMusic();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_NONE) {
                if( soundPlayer !=null  && soundPlayer.isPlaying()) {
                    pauseMusic();
                }
            }
        }
    };
    /**
     * Stay null below API 26 and API 21 respectively, where the legacy focus calls are used
     * instead; onCreate builds them on newer versions.
     */
    AudioFocusRequest mAudioFocusRequest = null;
    AudioAttributes mAudioAttributes = null;


    /**
     * Cached reflective handles for AudioManager's media-button register and unregister calls;
     * each stays null when lookup fails.
     */
    private static Method mRegisterMediaButtonEventReceiver;
    private static Method mUnregisterMediaButtonEventReceiver;
    //for system api
    private static void initializeRemoteControlRegistrationMethods() {
        try {
            // Each handle is filled only while still null; NoSuchMethodException leaves the
            // remaining handles null, and the register and unregister calls then return early.
            if (mRegisterMediaButtonEventReceiver == null) {
                mRegisterMediaButtonEventReceiver = AudioManager.class.getMethod(
                        "registerMediaButtonEventReceiver",
                        new Class[] { ComponentName.class });
            }
            if (mUnregisterMediaButtonEventReceiver == null) {
                mUnregisterMediaButtonEventReceiver = AudioManager.class.getMethod(
                        "unregisterMediaButtonEventReceiver",
                        new Class[] { ComponentName.class });
            }
        } catch (NoSuchMethodException e) {
        }
    }



    /**
     * Registers the remote control, by calling through to {@link AudioManager}.
     */
    private void registerRemoteControl() {
        try {
            // A missing handle makes this a no-op; the call passes mReceiverComponent, which
            // onResume sets before calling here.
            if (mRegisterMediaButtonEventReceiver == null) {
                return;
            }
            Logger.e("BROADCAST_MEDIA registerRemoteControl invoke ");
            mRegisterMediaButtonEventReceiver.invoke(mAudioMgr, mReceiverComponent);
        } catch (InvocationTargetException ite) {
            // Unpack original exception when possible
            Throwable cause = ite.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else if (cause instanceof Error) {
                throw (Error) cause;
            } else {
                // Unexpected checked exception; wrap and re-throw
                throw new RuntimeException(ite);
            }
        } catch (IllegalAccessException ie) {
            // IllegalAccessException is only logged, so registration may silently not happen.
            Logger.e("unexpected " + ie);
        }
    }

    /**
     * Unregisters the remote control, by calling through to {@link AudioManager}.
     */
    private void unregisterRemoteControl() {
        try {
            // Mirrors registerRemoteControl. In onResume it runs before registering; the first
            // time, mReceiverComponent is already set there.
            if (mUnregisterMediaButtonEventReceiver == null) {
                return;
            }
            Logger.e("BROADCAST_MEDIA unregisterRemoteControl invoke ");
            mUnregisterMediaButtonEventReceiver.invoke(mAudioMgr, mReceiverComponent);
        } catch (InvocationTargetException ite) {
            // Unpack original exception when possible
            Throwable cause = ite.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else if (cause instanceof Error) {
                throw (Error) cause;
            } else {
                // Unexpected checked exception; wrap and re-throw
                throw new RuntimeException(ite);
            }
        } catch (IllegalAccessException ie) {
            Logger.e("unexpected " + ie);
        }
    }
}
