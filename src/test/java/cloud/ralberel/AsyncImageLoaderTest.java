/*
 * Checks AsyncImageLoader against CatalogStub's icon route. A fetched image is drawn into the
 * view, the view is made visible and the image is written to the cache directory. A 404 leaves the
 * view empty and invisible. Once the server is stopped, the cached file still serves the same URL.
 */
package cloud.ralberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.CatalogStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AsyncImageLoaderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The view starts invisible, so only a successful load can be seen turning it visible; idling
     * the main looper delivers the task's result.
     */
    private ImageView load(String url) {
        ImageView view = new ImageView(app);
        view.setVisibility(View.INVISIBLE);
        new AsyncImageLoader(view, app).execute(url);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static int centre(ImageView view) {
        // Reads one pixel of the shown bitmap, so the network copy and the cached copy can be
        // compared by content.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(24, 24);
    }

    @Test
    public void loadsIntoViewAndCacheThenReadsCacheWithServerStopped() throws Exception {
        CatalogStub stub = new CatalogStub(0);
        // Runs each task's background work inline, so the load has finished once the looper is
        // idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String url = stub.url() + "/icons/air.png";

        ImageView view = load(url);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(0xFF1E88E5, centre(view));
        assertTrue(new File(app.getCacheDir(), "127.0.0.1air.png" + new AsyncImageLoader(view, app).md5(url)).isFile());

        ImageView missing = load(stub.url() + "/icons/none.png");
        assertNull(missing.getDrawable());
        assertEquals(View.INVISIBLE, missing.getVisibility());

        stub.stop();
        assertEquals(0xFF1E88E5, centre(load(url)));
        // An empty URL gives no drawable and no exception.
        assertNull(load("").getDrawable());
    }
}
