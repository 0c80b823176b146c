/*
 * Checks that VersionChecker reads an id's version from CatalogStub's store page and stores it
 * under "<id>_ver". It sets "<id>_update" when the page shows 2.1 against the catalog's 2.0. For a
 * matching version, a page reading "Varies with device" or a 404, it keeps the version passed in
 * and clears the flag.
 */
package cloud.ralberel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.CatalogStub;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Prefs prefs = new Prefs(app);

    private void check(String itemId, String storeVersion) {
        // The checker is given an AppItem that is not attached to any row view.
        new VersionChecker(app, new MainActivity.AppItem(itemId), storeVersion).execute(itemId);
        // Idling delivers the task's result before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newerVersionMarksUpdateOtherwiseKeepsStoreVersion() throws Exception {
        CatalogStub stub = new CatalogStub(0);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        prefs.putString("StoreUrl", stub.url() + "/store?id=");

        check("mobile.air", "2.0");
        assertEquals("2.1", prefs.getString2("mobile.air_ver", ""));
        assertEquals(true, prefs.getBoolean2("mobile.air_update", false));

        // the same version, "Varies with device" and an unknown id (404)
        String[][] kept = {{"mobile.audiorecorder", "1.4"}, {"mobile.fxmanager", "1.3"}, {"unknown.app", "3.0"}};
        for (String[] item : kept) {
            // The flag is set first, so the check is seen to clear it rather than merely leave it
            // unset.
            prefs.putBoolean(item[0] + "_update", true);
            check(item[0], item[1]);
            // The stored version is the one passed in, not anything taken from the page.
            assertEquals(item[1], prefs.getString2(item[0] + "_ver", ""));
            assertEquals(false, prefs.getBoolean2(item[0] + "_update", true));
        }
        stub.stop();
    }
}
