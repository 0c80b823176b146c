/*
 * Tests DeviceHelper's checks and store URLs in Robolectric. By default there is no store package,
 * no leanback feature, no browser and a brand that isn't matched, so every check starts false. The
 * test then adds each of these and expects the matching checks to turn true, while isHuawei stays
 * false.
 */
package cloud.ralberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void detectsStoreTelevisionBrowserAndBrand() throws Exception {
        assertFalse(DeviceHelper.hasPlayStore(app));
        assertFalse(DeviceHelper.isTelevision(app));
        // No network is set up at any point; hasInternet turns true in the same step that adds a
        // browser activity.
        assertFalse(DeviceHelper.hasInternet(app));
        assertFalse(DeviceHelper.isSamsung());

        // com.android.vending is the package whose presence makes hasPlayStore true.
        TestPackages.install(app, "com.android.vending", "Store", "1.0", 0, false);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        TestPackages.addBrowser(app);
        // ShadowBuild changes Build.BRAND for this test only.
        ShadowBuild.setBrand("Samsung");
        assertTrue(DeviceHelper.hasPlayStore(app));
        assertTrue(DeviceHelper.isTelevision(app));
        assertTrue(DeviceHelper.hasInternet(app));
        assertTrue(DeviceHelper.isSamsung());
        assertFalse(DeviceHelper.isHuawei());
    }

    @Test
    public void buildsStoreUrls() {
        // App pages use plain http with the package name, while the developer page uses https with
        // the given developer name.
        assertEquals("http://play.google.com/store/apps/details?id=cloud.ralberel", DeviceHelper.getOwnStoreUrl(app));
        assertEquals("http://play.google.com/store/apps/details?id=mobile.air", DeviceHelper.buildStoreUrl(app, "mobile.air"));
        assertEquals("https://play.google.com/store/apps/dev?id=Vendor", DeviceHelper.buildDevPageUrl(app, "Vendor"));
    }
}
