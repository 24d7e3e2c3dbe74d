/*
 * Lets a fragment pass a Uri plus an optional Bundle of extra data to its host.
 */
package com.jalrivan.main.util.listener;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri, @Nullable Bundle additional);
}
