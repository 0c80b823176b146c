package cloud.ralberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackageHelperTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private String nextStarted() {
        // toUri(0) flattens data and component into one string, so a prefix or substring check
        // covers each case.
        return shadowOf(activity.getApplication()).getNextStartedActivity().toUri(0);
    }

    @Test
    public void launchesInstalledAppElseStoreWithWebFallback() throws Exception {
        // Being launchable adds a MAIN/LAUNCHER activity mobile.air.Main, which toUri writes as
        // mobile.air/.Main.
        TestPackages.install(activity, "mobile.air", "Air", "2.0", 0, true);
        assertTrue(PackageHelper.launchOrOpenStore(activity, "mobile.air"));
        assertTrue(nextStarted().contains("component=mobile.air/.Main"));

        // The app isn't installed, so the market intent starts; activities aren't checked yet, so
        // this succeeds with no store app present.
        assertTrue(PackageHelper.launchOrOpenStore(activity, "mobile.fxmanager"));
        assertTrue(nextStarted().startsWith("market://details?id=mobile.fxmanager"));

        // From here an intent no activity resolves fails to start, so only the http URL, handled
        // by the added browser, can start.
        shadowOf(activity.getApplication()).checkActivities(true);
        TestPackages.addBrowser(activity);
        // A null id falls back to this app's own package, cloud.ralberel.
        assertTrue(PackageHelper.openStore(activity, null));
        assertTrue(nextStarted().startsWith("http://play.google.com/store/apps/details?id=cloud.ralberel"));
    }

    private ArrayList<String> installed(boolean getSysPackages) {
        ArrayList<String> names = new ArrayList<>();
        for (PackageHelper.AppInfo info : PackageHelper.getInstalledApps(getSysPackages, activity)) names.add(info.packageName);
        return names;
    }

    @Test
    public void answersAboutInstalledPackages() throws Exception {
        TestPackages.install(activity, "mobile.air", "Air", "2.0", 0, true);
        // FLAG_SYSTEM makes this package a system app for the getSysPackages filter.
        TestPackages.install(activity, "com.example.system", "System", "1.0", ApplicationInfo.FLAG_SYSTEM, false);
        // A null versionName covers a package without a version string.
        TestPackages.install(activity, "com.example.noversion", "No Version", null, 0, false);

        // Without system packages, only mobile.air of the three is listed.
        assertEquals(Arrays.asList("mobile.air"), installed(false));
        // containsAll is used because the full list can hold other packages as well.
        assertTrue(installed(true).containsAll(Arrays.asList("mobile.air", "com.example.system", "com.example.noversion")));

        assertEquals("Air", PackageHelper.getAppLabel(activity, "mobile.air"));
        assertEquals("2.0", PackageHelper.getVersionName(activity, "mobile.air"));
        assertTrue(PackageHelper.isInstalled(activity, "mobile.air"));
        assertTrue(PackageHelper.hasLaunchIntent(activity, "mobile.air"));
        // This package is installed without a launcher activity, so it has no launch intent.
        assertFalse(PackageHelper.hasLaunchIntent(activity, "com.example.system"));
        // Unknown packages give empty text and false rather than an exception.
        assertEquals("", PackageHelper.getAppLabel(activity, "unknown.app"));
        assertEquals("", PackageHelper.getVersionName(activity, "unknown.app"));
        assertFalse(PackageHelper.isInstalled(activity, "unknown.app"));
    }
}
