/*
 * Stand-in for the file-choice interceptor of com.imnjh.imagepicker (not served): lets the app
 * refuse a picked file, e.g. one that is too large.
 */
package com.imnjh.imagepicker;

import android.content.Context;
import android.net.Uri;

/**
 * Decides whether a picked file may be used.
 */
public interface FileChooseInterceptor {

    /**
     * Called for each picked file.
     *
     * @param size the file's size in bytes, or -1 when unknown
     * @return true to accept the file, false to leave it out of the result
     */
    boolean onFileChosen(Context context, Uri uri, long size);
}
