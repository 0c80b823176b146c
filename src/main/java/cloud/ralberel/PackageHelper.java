/*
 * Wraps PackageManager queries about installed apps and the ways to open them. getInstalledApps
 * builds AppInfo records. hasLaunchIntent and isInstalled test presence in different ways.
 * launchOrOpenStore starts an app or falls back to openStore, which tries the market scheme before
 * the web store page. Lookup failures become empty strings or false instead of exceptions.
 */
package cloud.ralberel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Helper class for installed packages */

@SuppressWarnings({"WeakerAccess", "ALL", "unused", "REDUNDANT_IF"})
public class PackageHelper {

    // Returns an empty string for a package that is not installed, because getPackageInfo then
    // throws.
    public static String getAppLabel(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo pInfo = packageManager.getPackageInfo(packageName, 0);

            if (pInfo != null) {
                return pInfo.applicationInfo.loadLabel(packageManager).toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static ArrayList<AppInfo> getInstalledApps(boolean getSysPackages, Context context) {
        ArrayList<AppInfo> res = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();

        @SuppressLint("InlinedApi")
        List<PackageInfo> packs = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            try {
                PackageInfo p = packs.get(i);

                // && binds tighter than ||, so non-system packages with a version name are kept,
                // and every package is kept when getSysPackages is true. For example, a system app
                // is skipped when getSysPackages is false.
                if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && p.versionName != null || getSysPackages) {
                    AppInfo newInfo = new AppInfo();

                    newInfo.label = p.applicationInfo.loadLabel(packageManager).toString();
                    newInfo.packageName = p.packageName;
                    newInfo.versionName = p.versionName;
                    newInfo.versionCode = p.versionCode;
                    newInfo.icon = p.applicationInfo.loadIcon(packageManager);

                    // Holds lastUpdateTime, which equals the install time only for a package that
                    // was never updated.
                    newInfo.installDate = new Date(p.lastUpdateTime);

                    res.add(newInfo);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return res;
    }

    public static String getVersionName(Activity activity, String packageName) {
        String versionName;
        try {
            versionName = activity.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
            versionName = "";
        }

        // A package without a version name also gives an empty string.
        if (versionName == null) {
            versionName = "";
        }
        return versionName;
    }

    // False when the package has no launcher intent or no activity resolves that intent, so an
    // installed package with no launcher entry counts as absent.
    public static boolean hasLaunchIntent(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);

        if (intent == null) {
            return false;
        }
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // A package without a version name counts as not installed.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName != null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


    public static boolean openStore(Context c, String package_name) {

        // A null or empty name opens the store page of this app itself.
        if (package_name == null || "".equals(package_name)) package_name = c.getPackageName();
        try {
            Uri uri = Uri.parse("market://details?id=" + package_name);
            c.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (ActivityNotFoundException exc) {
            try {
                c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + package_name)));
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean launchOrOpenStore(Context c, String package_name) {
        try {
            Intent intent = c.getPackageManager().getLaunchIntentForPackage(package_name);

            if (intent != null){
                c.startActivity(intent);
                return true;
            }else{
                return openStore(c, package_name);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return openStore(c, package_name);
        }

    }

    // Record filled by getInstalledApps; note is not assigned there and keeps its empty default.
    static class AppInfo {
        String label = "";
        String packageName = "";
        String note = "";
        public Drawable icon;
        public String versionName = "";
        public int versionCode = 0;
        Date installDate;
    }
}
