/*
 * Downloads an image in the background, keeps a PNG copy in the app's cache directory and shows
 * the image in an ImageView afterwards. doInBackground passes its first parameter to loadBitmap.
 * loadBitmap reads the cache file named by a key built from the URL and, on a miss, fetches the
 * URL and writes the result back under that key. onPostExecute runs on the main thread and sets
 * the image only if the view still exists. The view and context are held through weak references,
 * so the task does not keep them alive.
 */
package cloud.ralberel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Async Image Loader **/

@SuppressWarnings({"WeakerAccess", "CanBeFinal"})
public class AsyncImageLoader extends AsyncTask<String, Void, Bitmap> {

    private final WeakReference<ImageView> viewRef;
    private final WeakReference<Context> contextRef;
    // When true, the cache key starts with the context's simple class name, so each screen keeps
    // its own copy of the same URL; false by default.
    private boolean useContextInKey = false;

    AsyncImageLoader(ImageView view, Context context) {
        this.contextRef = new WeakReference<>(context);
        this.viewRef = new WeakReference<>(view);
    }

    private Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        InputStream in;
        HttpURLConnection connection;
        int responseCode;
        String cacheKey;

        // An empty or null url returns null without touching the cache or the network.
        if ("".equals(url) || url == null) {
            return bitmap;
        }

        try {
            Log.w("TAGIMDW", "URL " + url);

            URL imageUrl = new URL(url);
            String host = imageUrl.getHost();
            // Without useContextInKey the key is host plus last path segment plus the url's md5, so
            // two URLs with the same host and file name keep apart.
            String fileName = url.substring(url.lastIndexOf('/') + 1);

            if (this.useContextInKey) {
                cacheKey = this.contextRef.get().getClass().getSimpleName()+host+fileName+md5(url);
            } else {
                cacheKey = host + fileName + md5(url);
            }

            bitmap = readCache(this.contextRef.get(), cacheKey);
            if (bitmap != null){
                return  bitmap;
            }else {
                // Cache miss: the image is fetched over HTTP.
                connection = (HttpURLConnection) imageUrl.openConnection();
                // Connecting and each read time out after a second.
                connection.setConnectTimeout(1000);
                connection.setReadTimeout(1000);

                // getResponseCode sends the request. Any code other than 200 skips the download
                // and returns null; a 404 is also logged.
                responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    in = connection.getInputStream();
                    if (in != null) {
                        // decodeStream returns null for data that is not an image, and writeCache
                        // then writes nothing.
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        connection.disconnect();
                        writeCache(this.contextRef.get(), bitmap, cacheKey);
                        return bitmap;
                    }
                }

                if(responseCode == HttpURLConnection.HTTP_NOT_FOUND){
                    Log.w("TAGIMDW", "404 Error downloading image from " + url);
                }

                connection.disconnect();
            }

        } catch (Exception ex) {
            if (AppUtils.isDebug()) {
                Log.w("TAGIMDW", "Except Error downloading image from " + url);
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    private Bitmap readCache(Context context, String key) {
        Bitmap b = null;

        try {
            // Each key maps to one file directly under getCacheDir(); a missing file returns null,
            // which makes the caller download.
            String path = context.getCacheDir() + "/" + key;
            File cacheFile = new File(path);
            if (cacheFile.exists()) {
                FileInputStream stream = new FileInputStream(cacheFile);
                b = BitmapFactory.decodeStream(stream);
                stream.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return b;
    }

    private void writeCache(Context context, Bitmap bitmap, String key) {
        File cacheFile = new File(context.getCacheDir() + "/" + key);
        // Skips null bitmaps and keys that already have a file, so an existing cache entry is
        // never overwritten.
        if (bitmap != null && !cacheFile.exists()) {
            try {
                FileOutputStream fOut = new FileOutputStream(cacheFile);
                // PNG is lossless, so the quality value 50 does not change the stored pixels.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, fOut);
                fOut.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return loadBitmap(params[0]);
    }

    // Hex-encodes the MD5 digest of the string's default-charset bytes without zero padding, e.g.
    // byte 0x0a becomes "a". Returns an empty string if MD5 is unavailable.
    public String md5(String input) {

        String md5 = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input.getBytes());

            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                hexString.append(Integer.toHexString(0xFF & aMessageDigest));
            }
            md5 = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = viewRef.get();
        if (imageView != null && bitmap != null) {
            // compatible with old Android devices
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
                // A bitmap identical to a fresh, fully transparent one of the same size and config
                // is not shown, and the view's visibility stays as it was.
                if (!bitmap.sameAs(Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig()))) {
                    imageView.setImageBitmap(bitmap);
                    imageView.setVisibility(View.VISIBLE);
                }
            } else {
                // Older versions set the bitmap without the blank check and without changing
                // visibility.
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
