/*
 * Shows how LinkOpener.openLink picks where a URL opens. On a phone it starts WebViewActivity with
 * the URL in the "key_name" extra. On a device with the leanback feature it starts a browser's
 * ACTION_VIEW intent when a browser resolves, and WebViewActivity when none does.
 */
package cloud.ralberel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkOpenerTest {

    private static final String URL = "https://vendor.example/privacy";
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * openLink only requests the start; the resulting intent is read back from the application's
     * shadow.
     */
    private Intent opened() {
        LinkOpener.openLink(activity, URL);
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void phoneOpensWebViewActivityThatLoadsTheUrl() {
        Intent intent = opened();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(URL, intent.getStringExtra("key_name"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // WebViewActivity sets a bare WebView as its content view, so it is the first child of
        // android.R.id.content.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // The extra reaches loadUrl unchanged.
        assertEquals(URL, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void televisionUsesBrowserWhenThereIsOneElseWebView() throws Exception {
        // With leanback on but no browser installed, it still falls back to WebViewActivity.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        assertEquals(WebViewActivity.class.getName(), opened().getComponent().getClassName());

        TestPackages.addBrowser(activity);
        Intent intent = opened();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(URL, intent.getDataString());
    }
}
