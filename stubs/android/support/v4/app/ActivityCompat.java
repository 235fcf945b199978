/*
 * Stand-in for the support library's ActivityCompat (not served on Maven Central):
 * hands the call to the framework's Activity.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
