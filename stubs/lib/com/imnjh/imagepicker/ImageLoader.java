/*
 * Stand-in for the image-loader interface of com.imnjh.imagepicker (not served): how the picker
 * has images drawn into its views; the app supplies it in PickerConfig.
 */
package com.imnjh.imagepicker;

import android.net.Uri;
import android.widget.ImageView;

/**
 * Loads an image into a view at a given size.
 */
public interface ImageLoader {

    /** Draws the image at uri into imageView, decoded at about width x height pixels. */
    void bindImage(ImageView imageView, Uri uri, int width, int height);
}
