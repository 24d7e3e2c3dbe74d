/*
 * Stands in for the step of Android's process start that Robolectric leaves out: before it calls
 * Application.onCreate, Android creates the content providers the manifest declares
 * (ActivityThread's handleBindApplication), so FirebaseInitProvider has set up the default
 * FirebaseApp that Application.onCreate subscribes with. Robolectric creates no manifest provider
 * before onCreate. Named in src/test/resources/robolectric.properties.
 */
package com.jalrivan.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.util.Arrays;
import java.util.Comparator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(Instrumentation.class)
public class ShadowBindApplication extends ShadowInstrumentation {

    /** Creates the package's providers, highest initOrder first as Android does, then runs onCreate. */
    @Implementation
    protected void callApplicationOnCreate(Application app) throws Exception {
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        if (providers != null) {
            Arrays.sort(providers, Comparator.comparingInt((ProviderInfo info) -> info.initOrder).reversed());
            for (ProviderInfo info : providers) {
                ContentProvider provider = (ContentProvider) Class.forName(info.name).getConstructor().newInstance();
                provider.attachInfo(app, info);
                for (String authority : info.authority.split(";")) {
                    ShadowContentResolver.registerProviderInternal(authority, provider);
                }
            }
        }
        reflector(InstrumentationReflector.class, realObject).callApplicationOnCreate(app);
    }

    /** Android's own callApplicationOnCreate. */
    @ForType(Instrumentation.class)
    interface InstrumentationReflector {
        @Direct
        void callApplicationOnCreate(Application app);
    }
}
