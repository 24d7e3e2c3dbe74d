/*
 * Holds app-wide state behind a lazily created singleton and bundles device helpers. The shared
 * instance keeps login-flow fields (reset by clearLogin), a saved Zen, and album and track lists
 * that callers read and replace through getters and setters. Static helpers ask Android system
 * services about running tasks, location providers and screen width, and post notifications.
 * Instance helpers render views to bitmaps, store images, convert dp to pixels, check whether
 * stored timestamps fall on today, seed sleep records, read sport packets and turn redeem error
 * codes into messages. handleSportPacket keeps the last head packet in a field, so a head packet
 * must be handled before the packets that depend on it.
 */
package com.jalrivan.main.manager;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.data.AlbumTrack;
import com.jalrivan.main.data.MusicAlbumData;
import com.jalrivan.main.model.SleepToday;
import com.jalrivan.main.model.Zen;

import jalrivan.com.core.command.sync.SyncSportRequestKit;
import jalrivan.com.core.command.sync.packet.SportHeadPacket;
import jalrivan.com.core.command.sync.packet.SportPacket;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SystemManager {
    private static SystemManager instance;

    /**
     * Numeric error domains as public static, non-final ints. getKKBOXRedeemErrorMessage reads the
     * kkbox value and puts it in front of the code in its message suffix.
     */
    public static int DIErrorDomainType_input = 10;
    public static int DIErrorDomainType_network = 2;
    public static int DIErrorDomainType_backend = 100;
    public static int DIErrorDomainType_bluetooth = 11;
    public static int DIErrorDomainType_system = 3;
    public static int DIErrorDomainType_cloudResponse = 4;
    public static int DIErrorDomainType_kkbox = 60;
    public static int DIErrorDomainType_kamartaj = 110;



    /**
     * Login-flow state starts at these defaults. clearLogin restores exactly these values, so a
     * new field here should also be reset there.
     */
    private String loginPhoneNumber = "";
    private String loginVerifyCode = "";
    private boolean isSms = true;
    private boolean isAlreadyRegistered = false;
    private boolean resendRequired = false;
    private String loginEmail = "";

    //save reverse breath zen
    private Zen saveReverseZen;

    /**
     * Album lists for the three categories are created empty in the constructor and are never null
     * from it. The getters return the live lists, so a caller that adds or clears entries changes
     * what every other caller sees.
     */
    private List<MusicAlbumData> albumSutraList;
    private List<MusicAlbumData> albumMeditationList;
    private List<MusicAlbumData> albumNatureList;
    private List<AlbumTrack> selectAlbumTracks;

    public List<AlbumTrack> getSelectAlbumTracks() {
        return selectAlbumTracks;
    }

    public void setSelectAlbumTracks(List<AlbumTrack> selectAlbumTracks) {
        this.selectAlbumTracks = selectAlbumTracks;
    }
    /**
     * The constructor is public, so shared() is the only thing that keeps one common instance. An
     * object built directly gets its own empty lists.
     */
    public SystemManager(){

        albumSutraList = new ArrayList<>();
        albumMeditationList = new ArrayList<>();
        albumNatureList = new ArrayList<>();

        selectAlbumTracks = new ArrayList<>();
    }

    public List<MusicAlbumData> getAlbumSutraList(){
        return albumSutraList;
    }
    public List<MusicAlbumData> getAlbumMeditationList(){
        return albumMeditationList;
    }

    public List<MusicAlbumData> getAlbumNatureList(){
        return albumNatureList;
    }


    /**
     * Creates the instance lazily. The outer null check skips locking once the instance exists,
     * and the inner check inside the class lock stops two racing threads from each building one.
     */
    public static SystemManager shared(){
        if(instance == null){
            synchronized (SystemManager.class){
                if(instance == null){
                    instance = new SystemManager();
                }
            }
        }
        return instance;
    }

    /**
     * Resets every login field to its starting value. isSms goes back to true, not false, so a
     * cleared flow defaults to SMS.
     */
    public void clearLogin(){
        loginPhoneNumber = "";
        loginVerifyCode = "";
        isSms = true;
        isAlreadyRegistered = false;
        resendRequired = false;
        loginEmail = "";
    }

    public Zen getSaveReverseZen() {
        return saveReverseZen;
    }

    public void setSaveReverseZen(Zen saveReverseZen) {
        this.saveReverseZen = saveReverseZen;
    }

    public String getLoginEmail(){return this.loginEmail;}
    public void setLoginEmail(String loginEmail){
        this.loginEmail = loginEmail;
    }

    public String getLoginPhoneNumber(){
        return loginPhoneNumber;
    }
    public void setLoginPhoneNumber(String number){
        loginPhoneNumber = number;
    }

    public String getLoginVerifyCode() {
        return loginVerifyCode;
    }

    public void setLoginVerifyCode(String loginVerifyCode) {
        this.loginVerifyCode = loginVerifyCode;
    }

    public boolean isSms() {
        return isSms;
    }

    public void setSms(boolean sms) {
        isSms = sms;
    }

    public boolean isAlreadyRegistered() {
        return isAlreadyRegistered;
    }

    public void setAlreadyRegistered(boolean alreadyRegistered) {
        isAlreadyRegistered = alreadyRegistered;
    }

    public boolean isResendRequired() {
        return resendRequired;
    }

    public void setResendRequired(boolean resendRequired) {
        this.resendRequired = resendRequired;
    }


    /**
     * Matches only the base activity of each task, the one at the bottom of its stack. An activity
     * started on top of another task is not found. The class names are compared without regard to
     * case.
     */
    public static Boolean isActivityRunning(Context context, Class activityClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningTaskInfo task : activityManager.getRunningTasks(Integer.MAX_VALUE)) {

            if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
                return true;
        }

        return false;
    }


    /**
     * Returns false when the stored recount time is 0, which is taken to mean that nothing was
     * stored. Otherwise DateUtils.isToday treats the value as epoch milliseconds and checks it
     * against the current day in the device's time zone.
     */
    public boolean checkRecountDateIsToday() {

        long recountdateTime = Application.shared().getRecountDate();
        if (recountdateTime==0){
            return false;
        }else {
            Logger.d("checkRecountDateIsToday recountdateTime: " + DateUtils.isToday(recountdateTime));
            if (DateUtils.isToday(recountdateTime)) {
                return true;
            }
            return false;
        }
    }


    /**
     * From Lollipop on, the small icon is the dedicated notification drawable. Older versions fall
     * back to the launcher mipmap.
     */
    public int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.icon_notification_app : R.mipmap.ic_launcher;
    }

    /**
     * Builds a big-text notification and posts it under pushId. Posting again with the same pushId
     * replaces the earlier notification instead of adding a second one.
     */
    public static void makeNotify(int pushId, String title, String message, Bitmap bmp, PendingIntent pendingIntent) {

        NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(Application.shared());

        NotificationManager notificationManager = (NotificationManager) Application.shared().getSystemService(Context.NOTIFICATION_SERVICE);

        // Every notification from this method shares one channel ID. On Android O and later,
        // createNotificationChannel is called on each post, and an existing channel with that ID
        // is kept, not duplicated.
        String CHANNEL_ID = "channel-01";
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = null;
            mChannel = new NotificationChannel(CHANNEL_ID, "Channel Name", importance);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            notificationManager.createNotificationChannel(mChannel);
        }
        // Auto-cancel removes the notification once it is tapped, and tapping fires pendingIntent.
        // The accent color comes from the app bar tint resource.
        notificationManager.notify(pushId, mBuilder.setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(shared().getNotificationIcon())
                .setLargeIcon(bmp)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setStyle(bigTextStyle)
                .setColor(Application.shared().getResources().getColor(R.color.appBarTintColor))
                .setAutoCancel(true)
                .setChannelId(CHANNEL_ID)
                .setContentIntent(pendingIntent)
                .build());
        Logger.e("Make notify : " + message);

    }

    /**
     * True when either the network or the GPS provider is enabled. A single active provider is
     * enough.
     */
    public static final boolean isLocationEnable(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider  = locationManager.
                isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        boolean gpsProvider  = locationManager.
                isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (networkProvider  || gpsProvider )
            return true;
        else
            return false;
    }


    /**
     * Same rule as checkRecountDateIsToday, applied to the last time the walk "today" command ran:
     * a stored 0 gives false, otherwise the result is whether the timestamp falls on the current
     * local day.
     */
    public boolean checkWalkTodayRunLastTimeIsToday() {

        long lastTime = Application.shared().getWalkTodayRunCommandLastTimeKey();
        if (lastTime==0){
            return false;
        }else {
            Logger.d("checkWalkTodayRunLastTimeIsToday lastTime: " + DateUtils.isToday(lastTime));
            if (DateUtils.isToday(lastTime)) {
                return true;
            }
            return false;
        }
    }


    /**
     * Same check for the last time the Bodhi "today" command ran. A 0 timestamp counts as never
     * run.
     */
    public boolean checkBodhiTodayRunLastTimeIsToday() {

        long lastTime = Application.shared().getBodhiTodayRunCommandLastTimeKey();
        if (lastTime==0){
            return false;
        }else {
            Logger.d("checkBodhiTodayRunLastTimeIsToday lastTime: " + DateUtils.isToday(lastTime));
            if (DateUtils.isToday(lastTime)) {
                return true;
            }
            return false;
        }
    }

    /**
     * The canvas is scaled by 2 before drawing, so the view is rendered at twice its size. For
     * example, a 100×50 view fills a 200×100 bitmap. Smaller width and height values crop the
     * right and bottom edges.
     */
    public Bitmap getBitmapFromView(View view, int width, int height) {

        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.scale(2, 2);
        // The background is drawn before the view's own content. When the view has no background,
        // white fills the bitmap so transparent areas are not left empty.
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }
    /**
     * Renders at 1:1 using the view's current width and height. It is meant to be called after
     * layout, once those sizes are known.
     */
    public Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * The default display's metrics are read through WindowManager. If that call throws, the
     * exception is printed and the method returns whatever the fresh DisplayMetrics object holds.
     */
    public static int getScreenWidth(Context context) {

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return metrics.widthPixels;
    }

    /**
     * Scales by densityDpi/160 and truncates. For example, 10dp at 480 dpi is 10 × 3 = 30px, and
     * 10.5dp at 240 dpi gives 15.75, which becomes 15.
     */
    public int convertDpToPixel(float dp){
        Resources resources = Application.shared().getBaseContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    /**
     * Inserts the bitmap into the shared image store under the title "Title" and returns the
     * content URI that the media store reports.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        // insertImage answers null when the image could not be stored.
        return path == null ? null : Uri.parse(path);
    }

    /**
     * Writes the bitmap as PNG to a folder on external storage and creates the folder when it is
     * missing. An existing file with the same name is overwritten. PNG is lossless, so the quality
     * argument 85 has no effect.
     */
    public Uri saveToImage(Bitmap bitmap, String name){

        OutputStream fOut = null;
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LeapBeads/";

        File fileDir = new File(root);
        if(!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File file = new File(fileDir , name);
        try {
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, fOut);

            fOut.flush();
            fOut.close();
            Uri uri = null;
            // From Android N on, the file is shared through a FileProvider whose authority is the
            // package name plus ".provider". That authority has to match a provider declared in
            // the app manifest. Older versions use a plain file URI.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                uri = FileProvider.getUriForFile(Application.shared().getBaseContext(), Application.shared().getBaseContext().getApplicationContext().getPackageName() + ".provider", file);
            }else{
                uri = Uri.fromFile(file);
            }
            return uri;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Each call returns a new list of thirty-three entries, and each entry is its own array
     * object.
     */
    public List<byte[]> getTestData(){

        List<byte[]> list = new ArrayList<>();
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        list.add(new byte[]{});
        return list;
    }
    /**
     * Clears the stored SleepToday records first, then builds one fake day per parsed date. All
     * dates are parsed before the loop runs, so a ParseException on any entry ends the method
     * before anything is saved, leaving the records cleared.
     */
    public void setDumySleepToday() {
        SleepToday.clearAll();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-dd HH:mm");
        // Strict parsing rejects out-of-range fields such as a 13th month, where lenient parsing
        // would roll them into the next year.
        sdf.setLenient(false);
        try {
            List<Date> fakeDateList = new ArrayList<>();
            fakeDateList.add(sdf.parse(""));
            fakeDateList.add(sdf.parse(""));
            fakeDateList.add(sdf.parse(""));
            fakeDateList.add(sdf.parse(""));
            fakeDateList.add(sdf.parse(""));
            fakeDateList.add(sdf.parse(""));
            fakeDateList.add(sdf.parse(""));
            fakeDateList.add(sdf.parse(""));
            fakeDateList.add(sdf.parse(""));
            fakeDateList.add(sdf.parse(""));
            fakeDateList.add(sdf.parse(""));

            for (int i = 0; i < fakeDateList.size(); i++) {
                SleepToday day = SleepToday.buildFake(fakeDateList.get(i));
                // Saves run asynchronously through RealmManager, and each result is only logged.
                // The method returns without waiting for any save to finish.
                RealmManager.shared().save(day, true, new OnBasicCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.w("SynchronizationService handleSleepPacketList  day1 success " + day.getSleepDate() + ", " + day.getDeepSleepInterval() + ",  " + day.getLightSleepInterval() + ",  " + day.getAwakeInterval() + ", " + day.getObjectId());
                    }

                    @Override
                    public void onFailure(DIException e) {
                        Logger.w("SynchronizationService handleSleepPacketList  day1 fail" + day.getObjectId());
                    }
                });
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The last head packet that was parsed. Later calls that are neither type 1 nor type 2 read
     * its length, so it has to be set first.
     */
    SportHeadPacket headPacket;

    /**
     * The byte at index 2 chooses how the frame is handled: 1 stores a new head packet, 2 reads
     * one sport packet, and any other value reads several records from one frame. Packets are
     * parsed and logged, not stored.
     */
    public void handleSportPacket(byte[] data) {

        if (data[2] == 1) {
            headPacket = SyncSportRequestKit.getHeadPacket(data);
            Logger.w( "0x01 handleSportPacket " + headPacket.toString());
        } else if (data[2] == 2) {

            SportPacket packet = SyncSportRequestKit.getPacket(data);
            Logger.w( "0x02 handleSportPacket " + packet.toString());
        } else {

            // The number of records is the head length divided by 5, rounded down. A length of 23
            // reads records 0 to 3, and a length under 5 reads none.
            int totalCount = headPacket.getLength();

            for ( int i=0; i<(totalCount/5); i++ ) {
                SportPacket packet = SyncSportRequestKit.getPacket(data, i);
                Logger.w( "handleSportPacket " + String.valueOf(i) + "" + packet.toString());
            }
        }


    }

    /**
     * Maps known redeem error codes to localized strings, and unknown codes fall back to a generic
     * message. Every result ends with "(domain.code)". For example, 1001002 gives the
     * Error_60_1001002 text followed by "(60.1001002)", and 999 gives the generic text followed by
     * "(60.999)".
     */
    public String getKKBOXRedeemErrorMessage(int errorCode) {
        int httpErrorCode = SystemManager.DIErrorDomainType_kkbox;

        String message = "";
        switch(errorCode) {

            case 1001001:
                message = Application.shared().getString(R.string.Error_60_1001001);
                break;

            case 1001002:
                message = Application.shared().getString(R.string.Error_60_1001002);
                break;

            case 1001003:
                message = Application.shared().getString(R.string.Error_60_1001003);
                break;

            case 1001004:
                message = Application.shared().getString(R.string.Error_60_1001004);
                break;
            case 1001005:
                message = Application.shared().getString(R.string.Error_60_1001005);
                break;
            case 1001006:
                message = Application.shared().getString(R.string.Error_60_1001006);
                break;
            case 1001007:
                message = Application.shared().getString(R.string.Error_60_1001007);
                break;
            case 1002001:
                message = Application.shared().getString(R.string.Error_60_1002001);
                break;
            case 1002002:
                message = Application.shared().getString(R.string.Error_60_1002002);
                break;
            case 1002003:
                message = Application.shared().getString(R.string.Error_60_1002003);
                break;
            case 1002004:
                message = Application.shared().getString(R.string.Error_60_1002004);
                break;

            default:
                message = Application.shared().getString(R.string.Common_inputKKBOXRedeemCodeErrorMessage);
                break;

        }
        String finalMessage = message + "(" + httpErrorCode + "." + errorCode + ")";

        return finalMessage;
    }
}
