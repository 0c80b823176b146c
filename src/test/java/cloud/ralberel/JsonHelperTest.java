/*
 * Pins down how JsonHelper reads catalog text. countItems and getValue work on a top-level array
 * of objects, and getValues gathers a key from objects nested under numbered keys. Text that isn't
 * an array yields zero items, an empty list or an empty string.
 */
package cloud.ralberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {

    @Test
    public void readsArraysOfObjectsAndOfNumberedObjects() {
        String json = "[{\"ITEM_ID\":\"mobile.air\"},{\"ITEM_ID\":\"mobile.ar\"}]";
        assertTrue(JsonHelper.isJsonArray(json));
        assertEquals(2, JsonHelper.countItems(json));
        assertEquals("mobile.ar", JsonHelper.getValue(json, "ITEM_ID", 1));
        // An index past the end returns empty text instead of throwing.
        assertEquals("", JsonHelper.getValue(json, "ITEM_ID", 2));

        String numbered = "[{\"0\":{\"ITEM_ID\":\"mobile.air\"},\"1\":{\"ITEM_ID\":\"mobile.ar\"}}]";
        // The numbered form is one array element holding objects under "0" and "1", so it counts
        // as one item while getValues still finds both ids.
        assertEquals(1, JsonHelper.countItems(numbered));
        assertEquals(Arrays.asList("mobile.air", "mobile.ar"), JsonHelper.getValues(numbered, "ITEM_ID"));
    }

    @Test
    public void textThatIsNotAnArrayGivesNothing() {
        String object = "{\"ITEM_ID\":\"mobile.air\"}";
        assertFalse(JsonHelper.isJsonArray(object));
        assertEquals(0, JsonHelper.countItems(object));
        assertTrue(JsonHelper.getValues(object, "ITEM_ID").isEmpty());
        // Empty input also gives empty text.
        assertEquals("", JsonHelper.getValue("", "ITEM_ID", 0));
    }
}
