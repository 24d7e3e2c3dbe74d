/*
 * Stand-in for com.imnjh.imagepicker.SImagePicker (not served): starts an image pick whose
 * result, the chosen images' paths, reaches the starting activity's onActivityResult under the
 * "EXTRA_RESULT_SELECTION" extra.
 */
package com.imnjh.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.imnjh.imagepicker.activity.PhotoPickerActivity;

/**
 * Entry point of the picker: init once with the app's config, then
 * from(activity)...forResult(requestCode) for each pick.
 */
public class SImagePicker {

    /** Pick mode that takes one image and writes it, cropped square, to the crop file path. */
    public static final int MODE_AVATAR = 2;

    private static PickerConfig config;
    /** Interceptor of the pick in progress (not parcelable, so handed over here). */
    private static FileChooseInterceptor pendingInterceptor;

    private final Activity activity;
    private int maxCount = 1;
    private int pickMode = 1;
    private String cropFilePath;
    private FileChooseInterceptor interceptor;

    private SImagePicker(Activity activity) {
        this.activity = activity;
    }

    /** Sets the app-wide settings; call once, from Application.onCreate. */
    public static void init(PickerConfig pickerConfig) {
        config = pickerConfig;
    }

    /** Starts a pick whose result goes to the given activity. */
    public static SImagePicker from(Activity activity) {
        return new SImagePicker(activity);
    }

    /** Most images the user may choose. */
    public SImagePicker maxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** Columns of the picker's grid; the system picker used here lays out its own grid. */
    public SImagePicker rowCount(int rowCount) {
        return this;
    }

    /** 1 picks images as they are, MODE_AVATAR (2) picks one image cropped to the crop path. */
    public SImagePicker pickMode(int pickMode) {
        this.pickMode = pickMode;
        return this;
    }

    /** File the cropped image is written to in MODE_AVATAR. */
    public SImagePicker cropFilePath(String cropFilePath) {
        this.cropFilePath = cropFilePath;
        return this;
    }

    /** Checks each chosen file before it is accepted. */
    public SImagePicker fileInterceptor(FileChooseInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /** Whether a camera entry is offered; the system picker offers its own sources. */
    public SImagePicker showCamera(boolean showCamera) {
        return this;
    }

    /** Opens the picker; the selection arrives in the activity's onActivityResult(requestCode). */
    public void forResult(int requestCode) {
        pendingInterceptor = interceptor;
        Intent intent = new Intent(activity, PhotoPickerActivity.class)
                .putExtra(PhotoPickerActivity.PARAM_MAX_COUNT, maxCount)
                .putExtra(PhotoPickerActivity.PARAM_CROP_PATH, pickMode == MODE_AVATAR ? cropFilePath : null);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Takes the pending interceptor for the picker activity that was just started. */
    public static FileChooseInterceptor takeInterceptor() {
        FileChooseInterceptor taken = pendingInterceptor;
        pendingInterceptor = null;
        return taken;
    }
}
