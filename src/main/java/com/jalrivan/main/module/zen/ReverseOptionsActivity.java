/*
 * Lets the user pick a friend from options passed in the intent and transfer a saved practice
 * record to them, or share a summary text and a rendered image through other apps. onCreate reads
 * the training record id and friend list from the extras, loads the saved zen from SystemManager
 * and builds the share text from the user's name and bead count. Clicking a friend enables the
 * transfer button. doReverse then hands the choice back to a calling activity, transfers directly
 * with a known record id, or first uploads the zen to get that id and then calls reverseToFriend.
 * Before drawing, the share layout is rendered to a bitmap and saved on a background thread into
 * uri, which the share button polls once a second before opening a chooser.
 */
package com.jalrivan.main.module.zen;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.FriendsReverseAdapter;
import com.jalrivan.main.base.DIBaseCompatActivity;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.AnalyticsManager;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.SystemManager;
import com.jalrivan.main.model.Friend;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.Zen;
import com.jalrivan.main.model.gson.TrainingRecord;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ReverseOptionsActivity extends DIBaseCompatActivity {
    // UI
    RecyclerView recyclerView;
    Button btnReverse, btnBack, btnShare;

    TextView txvContent, txvHeader;
    View shareLayoutFB;

    // Data
    List<Friend> friends = new ArrayList<>();
    FriendsReverseAdapter adapter;
    /**
     * Set by the adapter listener when a row is clicked; a non-null pick enables the transfer
     * button.
     */
    Friend selectedFriend;
    Zen zen;
    /**
     * Server id of the record to transfer, taken from the extras or, when absent, filled in by
     * uploading the saved zen in doReverse.
     */
    String TrainingRecordId;
    String ZenID;

    String content;

    Handler handler;

    /**
     * Written by the pre-draw listener, with uri assigned on a background thread; the share button
     * and checkUriExecutor read them on the main thread, and uri stays null until saveToImage
     * returns.
     */
    Bitmap bmpShare;
    Uri uri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this has to stay ahead of
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        handler = new Handler();

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        if (getActionBar() != null) {
            getActionBar().hide();
        }
        setContentView(R.layout.activity_reverse);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            TrainingRecordId = bundle.getString("TrainingRecordId");
            // When the bundle lacks this key, friends becomes null rather than keeping the empty
            // list.
            friends = bundle.getParcelableArrayList("EXTRA_OPTIONS");

        }

        // May be null; the share text then shows 0 beads and doReverse skips the upload branch.
        zen = SystemManager.shared().getSaveReverseZen();

        adapter = new FriendsReverseAdapter(this);
        adapter.setListener(onItemAction);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        adapter.refresh(friends);

        btnReverse = (Button) findViewById(R.id.btn_reverse);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnShare = (Button) findViewById(R.id.btn_share);
        txvContent = (TextView) findViewById(R.id.txv_content);

        shareLayoutFB = findViewById(R.id.share_layout_fb);

        // Fills the format string with the user's name, the bead count and a fixed label; for a
        // zen with 108 beads the second argument is 108, and without a zen it is 0.
        content = String.format(getString(R.string.Zen_transferShareContent), User.current().getName(),
                zen != null ? zen.getBeadCount() : 0, "Leap Beads");
        txvContent.setText(content);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnReverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doReverse();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null uri means the background save has not finished, so the loading dialog
                // stays up while checkUriExecutor re-checks every 1000 ms.
                if (uri == null) {
                    showLoadingDialog();
                    handler.postDelayed(checkUriExecutor, 1000);
                } else {
                    shareOnOtherSocialMedia("", content, "");
                }
            }
        });




        // Runs before the layout is drawn, when its measured size is known; returning true lets
        // the draw go ahead. While it stays registered, each pre-draw pass renders a new bitmap
        // and starts another save thread.
        shareLayoutFB.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Requests a bitmap twice the measured size; a 540 by 300 layout asks for
                        // 1080 by 600.
                        int height = shareLayoutFB.getMeasuredHeight() * 2;
                        int width = shareLayoutFB.getMeasuredWidth() * 2;

                        bmpShare = SystemManager.shared().getBitmapFromView(shareLayoutFB, width, height);

                        // Save the share image in the background; the share button waits for uri
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // This assignment is what ends the share button's polling.
                                uri = SystemManager.shared().saveToImage(bmpShare, "LeapBeads.png");
                            }
                        }).start();

                        return true;
                    }
                });


        // On API 23 and up, a missing storage permission is requested with code 101 and onCreate
        // returns early. The analytics event is therefore logged only when the permission is
        // already held or on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String[] permission = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
            for (String str : permission) {
                if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permission, 101);
                    return;
                }
            }
        }

        AnalyticsManager.shared(this).transferPracticeEvent();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    FriendsReverseAdapter.Listener onItemAction = new FriendsReverseAdapter.Listener() {
        @Override
        public void onItemClick(Friend option) {
            selectedFriend = option;

            // The adapter may report a null option; the button is enabled only for a real pick.
            if (selectedFriend != null) {
                btnReverse.setEnabled(true);
            }
        }
    };

    /**
     * Started for a result (the practice options' Transfer row), the pick is handed back under
     * RESULT_OPTION for the next practice to carry, and nothing is sent. Otherwise the transfer
     * needs a connection. With a known training record id it transfers straight away.
     * Otherwise the saved zen is uploaded first to obtain that id.
     */
    private void doReverse() {
        // getCallingActivity is non-null only when this screen was started for a result, so the
        // pick is returned without any server call.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putExtra("RESULT_OPTION", selectedFriend));
            finish();
            return;
        }
        if (!Application.shared().isConnected()){
            showDialogMessage(getString(R.string.Error_transferMeritErrorTitle), getString(R.string.Error_2_1));
            return;
        }

        // The "all" option only shows the transferred toast and closes; nothing is sent to the
        // server.
        if (selectedFriend.getId().equals("all")) {
            Toast.makeText(this, String.format(getString(R.string.Zen_transferredToSomeone),
                    selectedFriend.getDisplayName()), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // With a record id already known, the transfer goes straight to the chosen friend; the
        // "all" option has been handled above.
        if (selectedFriend == null
                || (TrainingRecordId != null && !selectedFriend.getId().equals("all"))) {
            if(TrainingRecordId != null) {
                reverseToFriend();
            }
            return;
        }

        // With no saved zen, no branch runs and the screen stays open.
        if (zen != null) {
            zen.saveToServer(new OnSingleFetchCallback<TrainingRecord>() {
                @Override
                public void onSuccess(TrainingRecord item) {
                    TrainingRecordId = item.getId();
                    Application.shared().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The local zen is marked synchronized and deleted, and a new Zen
                            // built from the server record replaces it.
                            Zen.setSynchronizedById(zen.getObjectId());
                            Zen.deleteById(zen.getObjectId(), null);

                            TrainingRecordId = item.getId();
                            Logger.d("ReverseOptionsActivity TrainingRecordId "+TrainingRecordId);
                            reverseToFriend();

                            final Zen newZen = Zen.build(item);

                            Realm realm = RealmManager.shared().getRealm();

                            try {
                                // copyToRealmOrUpdate inserts the record or overwrites the stored
                                // one with the same primary key, on a background Realm thread.
                                realm.executeTransactionAsync(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        realm.copyToRealmOrUpdate(newZen);
                                    }
                                }, new Realm.Transaction.OnSuccess() {
                                    @Override
                                    public void onSuccess() {
                                    }
                                }, new Realm.Transaction.OnError() {
                                    @Override
                                    public void onError(Throwable error) {

                                    }
                                });
                            } finally {
                                realm.close();
                            }
                        }
                    });

                }

                @Override
                public void onFailure(@Nullable final DIException e) {
                    // Posts through the handler created in onCreate, so the dialog is built on the
                    // main thread whatever thread the callback uses.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showDialogMessage(getString(R.string.Error_transferMeritErrorTitle), e != null ? e.getErrorMessage() : null);

                        }
                    });
                }
            });
        }
    }

    private void reverseToFriend (){
        // Sends the friend id and the record id. On success it posts the toast and finishes the
        // activity; on failure it shows the error dialog, falling back to a null message when no
        // exception is given.
        User.current().reverseToFriend(this.selectedFriend.getId(), TrainingRecordId, new OnSingleFetchCallback<String>() {
            @Override
            public void onSuccess(String item) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ReverseOptionsActivity.this,
                                String.format(getString(R.string.Zen_transferredToSomeone),selectedFriend.getDisplayName()),
                                Toast.LENGTH_LONG).show();
                        finish();
                    }
                });


            }

            @Override
            public void onFailure(@Nullable final DIException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDialogMessage(getString(R.string.Error_transferMeritErrorTitle), e != null ? e.getErrorMessage() : null);
                    }
                });
            }
        });
    }

    /**
     * Opens the system chooser with a single plain-text SEND intent.
     */
    private void shareTo(String shareSubject, String shareContent, String chooseTitle) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        sendIntent.setType("text/plain");

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        startActivity(Intent.createChooser(sendIntent, chooseTitle));
    }

    AlertDialog alertDialog;

    /**
     * The catch keeps a failing show, for example while the activity is finishing, from crashing
     * the screen.
     */
    protected void showDialogMessage(String title, String message) {
        try {
            alertDialog = new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton(getString(R.string.Common_dismiss), null)
                    .create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reposts itself every second until uri is set, then dismisses the loading dialog and opens
     * the share chooser; removeCallbacks clears any repost still queued.
     */
    Runnable checkUriExecutor = new Runnable() {
        @Override
        public void run() {
            if (uri == null)
                handler.postDelayed(checkUriExecutor, 1000);
            else {
                dismissLoadingDialog();
                handler.removeCallbacks(checkUriExecutor);
                shareOnOtherSocialMedia("", content, "");
            }
        }
    };

    /**
     * Builds one intent per activity that accepts plain-text SEND, each aimed at its own
     * component, so each app can get content suited to it.
     */
    void shareOnOtherSocialMedia(String subject, String shareContent, String chooseTitle) {
        // STEP1: Create a list to insert all social app's together to create one intent list
        List<Intent> intentList = new ArrayList<>();
        // STEP2: Create an intent filter for SEND to identify app's which register for SEND
        // SEND is the action we need to send data outside (it can be text, images)
        Intent initialIntent = new Intent();
        initialIntent.setAction(Intent.ACTION_SEND);
        initialIntent.setType("text/plain");
        initialIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        initialIntent.putExtra(Intent.EXTRA_TEXT, shareContent);

        // STEP3: Introduce a package manger to help in identifying the apps
        PackageManager packageManager = getPackageManager();
        // Lists every activity that can handle the plain-text SEND intent built above.
        List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(initialIntent, 0);

        if (!resInfoList.isEmpty()) {
            // STEP4: Search all apps who intentList with SEND
            for (ResolveInfo resInfo : resInfoList) {
                String packageName = resInfo.activityInfo.packageName;
                Logger.d("getBitmapUri ", "bmpShare: "+bmpShare+", uri: "+uri);

                if (uri != null && packageName.toLowerCase().contains("facebook")) {// uri == null: cannot sharing images to FB
                    Intent intentFb = new Intent();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bmpShare.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bytes);

                    intentFb.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                    intentFb.setAction(Intent.ACTION_SEND);
                    intentFb.setType("image/*");
                    intentFb.putExtra(Intent.EXTRA_STREAM, uri);
                    intentFb.setPackage(packageName);
                    intentList.add(intentFb);
                } else {
                    // Packages whose names contain any of these substrings, such as the NFC and
                    // Bluetooth handlers, are left out of the list.
                    if (!packageName.toLowerCase().contains("com.android.nfc")
                            && !packageName.toLowerCase().contains("com.google.android.apps.docs")
                            && !packageName.toLowerCase().contains("com.microsoft.skydrive")
                            && !packageName.toLowerCase().contains("com.android.bluetooth")
                            && !packageName.toLowerCase().contains("com.tagstand.writer")) {// not sharing data to those app
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.setPackage(packageName);

                        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
                        intentList.add(intent);
                    }
                }
            }

            // Dismissal is posted to the main thread, so the loading dialog closes whichever path
            // started the share.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                }
            });
            Logger.d("shareOnOtherSocialMedia show load end ");

            if (!intentList.isEmpty()) {
                // The first intent becomes the chooser's main target and the rest go in
                // EXTRA_INITIAL_INTENTS. With three intents, one is the target and two are extras,
                // so each app appears once with its own intent.
                Intent openInChooser = Intent.createChooser(intentList.remove(0), chooseTitle);
                // Call startActivity with our modified intent!
                openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
                startActivity(openInChooser);
            } else {
                // Reached only when every resolved activity was filtered out; an empty query
                // result skips this block without logging.
                Logger.e("Error", "No Apps can perform your task");
            }
        }
    }

    protected void showLoadingDialog() {
        showLoadingDialog(null, null, false);
    }
}
