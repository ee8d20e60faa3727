/*
 * Host stand-in (Robolectric shadow): Fresco's native library loader.
 * No native library loads on the JVM, and Robolectric leaves ApplicationInfo.nativeLibraryDir null,
 * so SoLoader.init has nothing to do here.
 */
package host;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class ShadowSoLoader {

    /**
     * Does nothing, unlike SoLoader's init.
     */
    @Implementation
    protected static void init(Context context, int flags) {
    }
}
