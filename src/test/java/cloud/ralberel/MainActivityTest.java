/*
 * Runs MainActivity end to end against CatalogStub, a local HTTP server, with the catalog and
 * store URLs redirected through preferences. It checks the rows, icons, version checks and
 * suggestion. Each test gets a new server on a free port in @Before and stops it in @After. Async
 * tasks run inline, so one idle of the main looper finishes all the work queued during onCreate.
 */
package cloud.ralberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.CatalogStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private CatalogStub stub;

    @Before
    public void startStub() throws Exception {
        stub = new CatalogStub(0);
        // Background work of every AsyncTask runs on the calling thread, so results are ready as
        // soon as the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Points the app at the stub, starts MainActivity and lets its tasks finish. */
    static MainActivity start(CatalogStub stub) {
        Prefs p = new Prefs(RuntimeEnvironment.getApplication());
        // This overrides the packaged catalog address, which MainActivity uses only when the
        // preference is absent.
        p.putString("CatalogUrl", stub.url() + "/catalog.json");
        // The store address prefix used by VersionChecker; the item id completes the query.
        p.putString("StoreUrl", stub.url() + "/store?id=");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling delivers the icon loads and version checks queued during onCreate.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startShowsCatalogRowsChecksVersionsAndSuggests() {
        MainActivity activity = start(stub);

        LinearLayout list = activity.findViewById(R.id.list);
        // Three rows, one per entry in CatalogStub's table.
        assertEquals(3, list.getChildCount());
        // The first start shows the catalog version, 2.0, because no check has stored a version
        // yet.
        assertEquals("Air 2.0", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertTrue(((ImageView) list.getChildAt(2).findViewById(R.id.icon)).getDrawable() instanceof BitmapDrawable);
        // With nothing installed or recorded, the advisor opens the first default, mobile.air.
        assertEquals("market://details?id=mobile.air",
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        // The store page shows 2.1 against the catalog's 2.0, so the check sets the update flag.
        assertEquals(true, new Prefs(activity).getBoolean2("mobile.air_update", false));

        // A second start in the same test reads the saved version and flag, giving "Air 2.1" plus
        // the update text.
        list = start(stub).findViewById(R.id.list);
        assertEquals("Air 2.1 " + activity.getString(R.string.update),
                ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void unreachableCatalogGivesNoRowsAndStillSuggests() {
        // Stopping the server first makes the catalog fetch fail.
        stub.stop();
        MainActivity activity = start(stub);
        // No rows are added, yet the suggestion still happens, since mobile.air comes from the
        // advisor's defaults and not from the catalog.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.list)).getChildCount());
        assertEquals("market://details?id=mobile.air",
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }
}
