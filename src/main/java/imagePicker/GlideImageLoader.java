package imagePicker;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.imnjh.imagepicker.ImageLoader;

/**
 * The image picker's loader, backed by Glide: images are decoded at the size the picker asks
 * for and centre-cropped into their view, so large photos stay cheap in a grid.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void bindImage(ImageView imageView, Uri uri, int width, int height) {
        Glide.with(imageView.getContext())
                .load(uri)
                .override(width, height)
                .centerCrop()
                .into(imageView);
    }
}
