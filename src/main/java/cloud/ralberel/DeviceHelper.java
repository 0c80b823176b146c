/*
 * Static queries about the device: whether some activity can open a URL, whether a given store
 * package is installed, the build brand, and whether the device is a television. It also builds
 * store page addresses. No state is kept between calls.
 */
package cloud.ralberel;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.util.Locale;

@SuppressWarnings({"ALL", "unused", "BooleanMethodIsAlwaysInverted"})
public class DeviceHelper {

    private final static String[] storagePermissions = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private final static String[] networkPermissions = {
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET
    };
    private final static String[] cameraPermissions = {
            android.Manifest.permission.CAMERA
    };

    // Makes no network request: it returns true when some installed activity can view a fixed http
    // address. LinkOpener uses the result to choose an external viewer over the in-app view.
    static boolean hasInternet(Context context) {
        String url = "http://vendor.example";
        return canResolveUrl(context, url);
    }

    // resolveActivity returns null when no installed activity matches an ACTION_VIEW intent for
    // this URI.
    static boolean canResolveUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager packageManager = context.getPackageManager();
        if (intent.resolveActivity(packageManager) != null) {
            return true;
        }
        return false;
    }

    /* Store page URLs */

    public static String getOwnStoreUrl(Context context) {
        return "http://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    // context is not used; pkg is appended as given, without encoding.
    public static String buildStoreUrl(Context context, String pkg) {
        return "http://play.google.com/store/apps/details?id=" + pkg;
    }

    static String buildDevPageUrl(Context context, String name) {
        return "https://play.google.com/store/apps/dev?id=" + name;
    }

    static boolean hasPlayStore(Context context) {
        PackageManager pManager = context.getPackageManager();
        try {
            // Throws NameNotFoundException when the package is absent, which is turned into false.
            pManager.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Compares the lowercased Build.BRAND with a fixed name; Locale.ROOT keeps the lowercasing
    // independent of the device language.
    public static boolean isHuawei() {
        String brand = android.os.Build.BRAND.toLowerCase(Locale.ROOT);
        Log.d("MultiDev", brand);
        return ("huawei".equals(brand));
    }

    public static boolean isSamsung() {
        String brand = android.os.Build.BRAND.toLowerCase(Locale.ROOT);
        Log.d("MultiDev", brand);
        return ("samsung".equals(brand));
    }

    /* Platforms */

    public static boolean isTelevision(Context context) {
        boolean result = false;
        try {
            // Below API 16 the result stays false; from API 16, either of the two feature flags
            // marks a television.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                result = context.getPackageManager().hasSystemFeature("android.hardware.type.television") ||
                        context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            }
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
