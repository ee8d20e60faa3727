/*
 * Host stand-in (Robolectric shadow): the SDK sandbox's activity check.
 * ActivityGroup's LocalActivityManager asks it whether an Intent is an SDK-sandbox activity; under
 * Robolectric its service is absent and the check throws. No SDK sandbox runs here: the answer is no.
 */
package host;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // Always false, whatever the intent.
        return false;
    }
}
