/*
 * Lets tests shape Robolectric's package manager. install registers a PackageInfo with a label,
 * version and flags and, when asked, a MAIN/LAUNCHER activity named <package>.Main. addBrowser
 * registers an activity for http and https ACTION_VIEW intents. Both go through addActivity, which
 * adds the component before its intent filter.
 */
package cloud.ralberel;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/** Test helper: installs packages and a browser in Robolectric's package manager. */
final class TestPackages {

    /** A package with this label and version; a launchable one gets a MAIN/LAUNCHER activity. */
    static void install(Context context, String pkg, String label, String versionName, int flags, boolean launchable)
            throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // This may be null; PackageHelperTest uses that for a package without a version.
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // No string resource backs the label, so nonLocalizedLabel is the text that label lookups
        // return.
        info.applicationInfo.nonLocalizedLabel = label;
        // Flags such as FLAG_SYSTEM decide whether a package counts as a system app.
        info.applicationInfo.flags = flags;
        shadowOf(context.getPackageManager()).installPackage(info);
        if (launchable) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            addActivity(context, new ComponentName(pkg, pkg + ".Main"), filter);
        }
    }

    /** An activity that views http and https URLs. */
    static void addBrowser(Context context) throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit ACTION_VIEW starts only resolve to activities whose filter has
        // CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        // The component is fixed, so a second call finds it already present and only adds the
        // filter again.
        addActivity(context, new ComponentName("com.example.browser", "com.example.browser.Main"), filter);
    }

    private static void addActivity(Context context, ComponentName component, IntentFilter filter) throws Exception {
        // The component must be registered before a filter can be attached to it.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
    }
}
