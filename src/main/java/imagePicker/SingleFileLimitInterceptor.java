package imagePicker;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.imnjh.imagepicker.FileChooseInterceptor;

import jalrivan.com.core.util.Logger;

/**
 * Refuses a picked image larger than MAX_FILE_SIZE, so avatar and activity pictures stay small
 * enough to decode and upload; the user is told with a toast.
 */
public class SingleFileLimitInterceptor implements FileChooseInterceptor {

    /** Largest accepted file: 10 MB. */
    public static final long MAX_FILE_SIZE = 10L * 1024 * 1024;

    @Override
    public boolean onFileChosen(Context context, Uri uri, long size) {
        if (size > MAX_FILE_SIZE) {
            Logger.w("Picked image refused, " + size + " bytes: " + uri);
            Toast.makeText(context, "The image is larger than 10 MB.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
