package cloud.ralberel;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/** App-wide helpers: debug logging switch and user messages */

@SuppressWarnings("WeakerAccess")
public class AppUtils {

    /**
     * Kept at 23 characters or fewer: before Android 7.0, Log.isLoggable throws for a longer tag.
     */
    static final String TAG = "CloudCatalog";

    // On when the log tag is enabled for debug output (adb shell setprop log.tag.CloudCatalog DEBUG).
    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
