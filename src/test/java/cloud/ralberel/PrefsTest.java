/*
 * Checks that Prefs values written through one instance are read by another over the same context.
 * It also checks that getString2 returns its default when the value stored under the key is a
 * boolean.
 */
package cloud.ralberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void keepsValuesAcrossInstancesAndDefaultsOnWrongType() {
        new Prefs(app).putString("Apps", "mobile.air");
        new Prefs(app).putBoolean("mobile.air_update", true);

        Prefs other = new Prefs(app);
        assertEquals("mobile.air", other.getString2("Apps", ""));
        assertTrue(other.getBoolean2("mobile.air_update", false));
        // A boolean is stored under this key, so reading it as a string falls back to "none"
        // instead of failing.
        assertEquals("none", other.getString2("mobile.air_update", "none"));
    }
}
