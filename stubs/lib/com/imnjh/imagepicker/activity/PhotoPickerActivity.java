/*
 * Stand-in for com.imnjh.imagepicker.activity.PhotoPickerActivity (not served): hands the pick
 * to the system's image picker and returns the chosen images' paths (or, in avatar mode, the
 * path of the square crop it writes) under "EXTRA_RESULT_SELECTION".
 */
package com.imnjh.imagepicker.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import com.imnjh.imagepicker.FileChooseInterceptor;
import com.imnjh.imagepicker.SImagePicker;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import jalrivan.com.core.util.Logger;

/**
 * A window-less activity between the caller and the system picker.
 */
public class PhotoPickerActivity extends Activity {

    /** Result extra: ArrayList of the chosen images' paths or content URIs. */
    public static final String EXTRA_RESULT_SELECTION = "EXTRA_RESULT_SELECTION";
    /** Result extra: whether the original files were chosen (always false here). */
    public static final String EXTRA_RESULT_ORIGINAL = "EXTRA_RESULT_ORIGINAL";

    public static final String PARAM_MAX_COUNT = "PARAM_MAX_COUNT";
    public static final String PARAM_CROP_PATH = "PARAM_CROP_PATH";

    private static final int REQUEST_SYSTEM_PICKER = 1;
    /** Longest side, in pixels, the avatar crop is decoded at. */
    private static final int CROP_MAX_SIDE = 1024;

    private FileChooseInterceptor interceptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interceptor = SImagePicker.takeInterceptor();
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(PARAM_MAX_COUNT, 1) > 1);
            startActivityForResult(pick, REQUEST_SYSTEM_PICKER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> selection = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            int max = getIntent().getIntExtra(PARAM_MAX_COUNT, 1);
            String cropPath = getIntent().getStringExtra(PARAM_CROP_PATH);
            for (Uri uri : pickedUris(data)) {
                if (selection.size() >= max) {
                    break;
                }
                if (interceptor != null && !interceptor.onFileChosen(this, uri, sizeOf(uri))) {
                    continue;
                }
                if (cropPath == null) {
                    selection.add(uri.toString());
                } else if (writeSquareCrop(uri, cropPath)) {
                    selection.add(cropPath);
                }
            }
        }
        if (selection.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent()
                    .putStringArrayListExtra(EXTRA_RESULT_SELECTION, selection)
                    .putExtra(EXTRA_RESULT_ORIGINAL, false));
        }
        finish();
    }

    /** The URIs the system picker returned, one or several. */
    private static ArrayList<Uri> pickedUris(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** Size in bytes of the content at uri, or -1 when the provider does not say. */
    private long sizeOf(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            Logger.w("PhotoPickerActivity: no size for " + uri);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1L;
    }

    /** Decodes the image, cuts the centred square out of it and writes it as PNG to path. */
    private boolean writeSquareCrop(Uri uri, String path) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(uri, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= CROP_MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap image = decode(uri, options);
            if (image == null) {
                Logger.w("PhotoPickerActivity: not an image " + uri);
                return false;
            }
            int side = Math.min(image.getWidth(), image.getHeight());
            Bitmap square = Bitmap.createBitmap(image, (image.getWidth() - side) / 2, (image.getHeight() - side) / 2, side, side);
            OutputStream out = new FileOutputStream(path);
            try {
                return square.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.e("PhotoPickerActivity: crop failed " + e.getMessage());
            return false;
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
