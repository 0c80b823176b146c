/*
 * Small blocking HTTP helpers built on HttpURLConnection: a HEAD request that reports
 * reachability, and a GET that returns the body as text. Both run on the calling thread.
 * allowNetworkOnMainThread relaxes StrictMode for the current thread so that these calls can run
 * there.
 */
package cloud.ralberel;

import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**  HTTP helper  */
@SuppressWarnings("CanBeFinal")
public class HttpHelper {

    public static String TAG = "HTTPHelper";

    public static boolean isUrlReachable(String address) {
        int response;

        try {
            URL url = new URL(address);
            HttpURLConnection urlc = (HttpURLConnection) url.openConnection();

            urlc.setRequestProperty("Accept-Encoding", "identity");
            // Both settings are process-wide: keep-alive is turned off and redirect following is
            // disabled for every HttpURLConnection created afterwards, not only this one.
            System.setProperty("http.keepAlive", "false");
            HttpURLConnection.setFollowRedirects(false);

            // With 500 ms limits on connecting and reading, a slow host reports false. A redirect
            // also gives false, because only a 200 response counts.
            urlc.setConnectTimeout(500);
            urlc.setReadTimeout(500);
            urlc.setRequestMethod("HEAD");

            urlc.connect();
            response = urlc.getResponseCode();

            Log.d(TAG, String.valueOf(response));
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return (false);
        } catch (IOException e) {
            e.printStackTrace();
            return (false);
        }
        return (response == HttpURLConnection.HTTP_OK);
    }

    public static String fetchText(String address) {
        BufferedReader reader;
        String line = "";

        StringBuilder sb = new StringBuilder();
        // try-with-resources closes the stream even if reading fails; a null stream from
        // openStream yields an empty string.
        try (InputStream is = openStream(address)) {
            if (is != null) {
                reader = new BufferedReader(new InputStreamReader(is));
                // readLine strips line breaks, so the lines are joined with no separator.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private static InputStream openStream(String address) {
        InputStream content = null;
        try {
            URL url = new URL(address);

            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.connect();
            // Only a 200 response yields a stream; any other code or any failure gives null.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                content = con.getInputStream();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return content;
    }

    /**
     * Permits everything, including network access, in the StrictMode policy of the calling thread
     * only.
     */
    public static void allowNetworkOnMainThread() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }
}
