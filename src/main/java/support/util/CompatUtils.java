/*
 * Logs an error and its stack trace under the AppLog tag.
 */
package support.util;

import android.util.Log;

public final class CompatUtils {

    public static void logException(String message, Throwable throwable) {
        Log.e("AppLog", message, throwable);
    }
}
