/*
 * Opens a URL either in the app's WebViewActivity or through any activity that handles
 * ACTION_VIEW. openLink chooses: non-television devices always get the in-app view. Televisions
 * get the external viewer when one can resolve a fixed address, and the in-app view otherwise.
 */
package cloud.ralberel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

@SuppressWarnings({"WeakerAccess", "BooleanMethodIsAlwaysInverted"})
public class LinkOpener {

    public static void openWebView(Context context, String url) {
        try {
            Intent intent = new Intent(context, WebViewActivity.class);
            // The URL travels in the "key_name" extra, so the receiving activity must read the
            // same key.
            intent.putExtra("key_name", url);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static boolean openUrlWithFallback(Context context, String url) {
        if (DeviceHelper.hasInternet(context)) {
            // Returns false when the in-app view was used instead, even if that view opened.
            return openUrl(url, context);
        } else {
            openWebView(context, url);
            return false;
        }
    }

    static void openLink(Context context, String url) {
        if (!DeviceHelper.isTelevision(context)) {
            openWebView(context, url);
        } else {
            openUrlWithFallback(context, url);
        }
    }

    static boolean openUrl(String url, Context context) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(browserIntent);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
