/*
 * Fetches an app's store page in the background and compares the version shown there with a stored
 * one. doInBackground builds the address from the "StoreUrl" preference, the item id and an
 * English language parameter. fetchLatestVersion reads the whole page and cuts out the text
 * between two labels. onPostExecute then writes "<itemId>_ver" and "<itemId>_update" for the
 * listener's item. The context is held weakly and read again in each step.
 */
package cloud.ralberel;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

/* Reads the latest version from the store page by splitting the HTML text */

@SuppressWarnings({"CanBeFinal, ALL"})
public class VersionChecker extends AsyncTask<String, Void, String> {

    private MainActivity.AppItem listener;
    private final String storeVersion;
    private final WeakReference<Context> contextRef;

    VersionChecker(Context context, MainActivity.AppItem listener, String storeVersion) {
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;
        this.storeVersion = storeVersion;
    }

    private static String fetchLatestVersion(String address) {
        StringBuilder sBuilder = new StringBuilder();
        Reader reader;
        int ch;
        String latestVersion;
        try {
            URL url = new URL(address);
            URLConnection urlConn = url.openConnection();
            InputStream urlStream = urlConn.getInputStream();
            // Reads the page one character at a time into memory, decoding it as UTF-8.
            reader = new InputStreamReader(urlStream, "UTF-8");
            while ((ch = reader.read()) >= 0) {
                sBuilder.append((char) ch);
            }
            reader.close();
            // A page with this text lists no single version, and the result is reported as empty.
            if (sBuilder.toString().contains("Varies with device")) {
                return  "";
            }
            // Takes the text after the first "Current Version" and before the next "Requires
            // Android", then strips tags and trims. If the first label is missing, [1] throws and
            // the result is empty.
            latestVersion = sBuilder.toString().split("Current Version")[1].split("Requires Android")[0];
            latestVersion = Html.fromHtml(latestVersion).toString().trim();
            Log.d(AppUtils.TAG, latestVersion);
        } catch (Exception e) {
            e.printStackTrace();
            latestVersion = "";
        }
        return latestVersion;
    }


    @Override
    protected String doInBackground(String... params) {
        // Example: with no stored "StoreUrl" and id "a.b", the address ends in "?id=a.b&hl=en".
        String address = new Prefs(contextRef.get()).getString2("StoreUrl", "https://play.google.com/store/apps/details?id=") + params[0] + "&hl=en";
        return fetchLatestVersion(address);
    }

    @Override
    protected void onPostExecute(String latestVersion) {
        try {
            Prefs p = new Prefs(contextRef.get());
            // An update is flagged only when a non-empty latest version differs from storeVersion;
            // otherwise storeVersion is written back and the flag is cleared. Example: stored
            // "1.2" and page "1.3" store "1.3" and true.
            if (!"".equals(latestVersion) && (!this.storeVersion.equals(latestVersion)) && (!"Varies with device".equals(latestVersion))) {
                p.putString(this.listener.itemId + "_ver", latestVersion);
                p.putBoolean(this.listener.itemId + "_update", true);
            } else {
                p.putString(this.listener.itemId + "_ver", this.storeVersion);
                p.putBoolean(this.listener.itemId + "_update", false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
