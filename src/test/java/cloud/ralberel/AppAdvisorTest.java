/*
 * Exercises AppAdvisor's suggestion rules against Robolectric's package manager and the app's
 * preferences. "Apps" records the suggested ids, separated by spaces, "Date" holds the time of the
 * last check, and the outcome is the store page that gets started. As the expected results show, a
 * fixed list of defaults is tried first, skipping ids that are installed or already recorded. Then
 * catalog items are matched against installed apps, and otherwise the first catalog item is
 * opened.
 */
package cloud.ralberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppAdvisorTest {

    /**
     * Its application records every started intent, and advisedStorePage reads from that record.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds a catalog in the shape MainActivity passes: one map per id, holding only ITEM_ID.
     */
    private static ArrayList<HashMap<String, Object>> catalog(String... ids) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        for (String id : ids) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("ITEM_ID", id);
            list.add(item);
        }
        return list;
    }

    private String advisedStorePage() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one;
        // null means nothing was started.
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        return started == null ? null : started.getDataString();
    }

    @Test
    public void freshInstallRecordsAndOpensFirstDefaultWithoutMessage() {
        // With nothing recorded or installed, the first default, mobile.air, is chosen and the
        // catalog entry is not needed.
        new AppAdvisor(catalog("mobile.ar"), activity).advise();

        Prefs p = new Prefs(activity);
        assertTrue(p.getString2("Apps", "").contains("mobile.air"));
        assertFalse(p.getString2("Date", "").isEmpty());
        assertEquals("market://details?id=mobile.air", advisedStorePage());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsNobrowserWhenNeitherStoreIntentResolves() {
        // With checkActivities(true), starting an intent that no activity handles fails, so the
        // market intent and its web fallback both fail and the nobrowser message is shown.
        shadowOf(activity.getApplication()).checkActivities(true);
        new AppAdvisor(catalog(), activity).advise();
        assertEquals(activity.getString(R.string.nobrowser), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void skipsInstalledAndRecordedDefaults() throws Exception {
        TestPackages.install(activity, "mobile.air", "Air", "1.0", 0, true);
        // The leading space matches how ids are appended, as " " + id, shown by the expected "
        // mobile.fxmanager mobile.audiorecorder".
        new Prefs(activity).putString("Apps", " mobile.fxmanager");
        new AppAdvisor(catalog(), activity).advise();
        // mobile.air is installed and mobile.fxmanager is recorded, so the third default is chosen
        // and appended.
        assertEquals("market://details?id=mobile.audiorecorder", advisedStorePage());
        assertEquals(" mobile.fxmanager mobile.audiorecorder", new Prefs(activity).getString2("Apps", ""));
    }

    @Test
    public void afterDefaultsMatchesKeywordsElseOpensFirstCatalogItem() throws Exception {
        Prefs p = new Prefs(activity);
        String defaults = "mobile.air mobile.fxmanager mobile.audiorecorder bi.activities";
        p.putString("Apps", defaults);
        // All four defaults are recorded and no installed app matches, so the first catalog item
        // is opened and the record stays unchanged.
        new AppAdvisor(catalog("mobile.air", "mobile.musicplayer"), activity).advise();
        assertEquals("market://details?id=mobile.air", advisedStorePage());
        assertEquals(defaults, p.getString2("Apps", ""));

        // Installing a non-launchable package whose label holds "Player" is enough for
        // mobile.musicplayer to be picked and recorded.
        TestPackages.install(activity, "com.example.player", "Spotify Player", "1.0", 0, false);
        new AppAdvisor(catalog("mobile.air", "mobile.musicplayer"), activity).advise();
        assertEquals("market://details?id=mobile.musicplayer", advisedStorePage());
        assertEquals(defaults + " mobile.musicplayer", p.getString2("Apps", ""));
    }

    @Test
    public void clearsRecordedAppsOnlyOnceTheCheckDateIsOverThirtyDaysOld() {
        Prefs p = new Prefs(activity);
        // The date is written in the pattern and locale the advisor must read back.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
        // One day in milliseconds; the long suffix makes 40 * day (3,456,000,000) fit, which is
        // above the int maximum of 2,147,483,647.
        long day = 24 * 60 * 60 * 1000L;
        p.putString("Apps", " mobile.air");
        p.putString("Date", sdf.format(new Date(System.currentTimeMillis() - day)));
        // Only the constructor runs, so the age check and the clearing happen there and not in
        // advise().
        new AppAdvisor(catalog(), activity);
        assertEquals(" mobile.air", p.getString2("Apps", ""));

        p.putString("Date", sdf.format(new Date(System.currentTimeMillis() - 40 * day)));
        new AppAdvisor(catalog(), activity);
        // At 40 days old, beyond the 30 days named in the test, the record is emptied.
        assertEquals("", p.getString2("Apps", ""));
    }
}
