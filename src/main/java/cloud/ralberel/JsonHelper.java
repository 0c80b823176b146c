/*
 * Reads values out of a JSON array of objects given as text. getValues collects the string for a
 * key from each element, getValue picks one of those strings by position, and countItems counts
 * the elements. Bad input returns an empty string, 0 or the entries gathered before the failure,
 * rather than throwing.
 */
package cloud.ralberel;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Helper class for JSON arrays */

@SuppressWarnings("ALL")
public class JsonHelper {

    public static int countItems(String json) {
        int count = 0;
        try {
            if (isJsonArray(json)) {
                JSONArray jsonArray = new JSONArray(json);
                count = jsonArray.length();
            }
        } catch (Exception ex) {
            Log.i("Log", ex.toString());
        }
        return count;
    }

    public static String getValue(String json, String key, int item) {
        ArrayList<String> result = getValues(json, key);
        String element;
        try {
            // An index out of range gives an empty string; e.g. item 2 of a two-object array
            // returns "".
            element = result.get(item);
        } catch (Exception ex) {
            element = "";
            Log.i("JSONHelper", ex.toString());
        }
        return element;
    }

    public static ArrayList<String> getValues(String json, String key) {
        ArrayList<String> result = new ArrayList<>();
        String arrayElement = "";
        try {
            if (isJsonArray(json)) {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    if (obj.has(key)) {
                        // Each object holding the key adds one entry, in array order. Example:
                        // [{"a":1},{"a":"x"}] with key "a" gives ["1","x"].
                        arrayElement = obj.optString(key);
                        if (arrayElement != null) {
                            result.add(arrayElement);
                        }
                    } else {
                        // An object without the key is read as holding children named "0", "1" and
                        // so on, one for each of its names, and the key is taken from each child.
                        // A missing child throws and ends the scan, keeping the entries gathered
                        // so far.
                        JSONArray keys = obj.names();
                        for (int j = 0; j < keys.length(); j++) {
                            arrayElement = obj.optJSONObject(String.valueOf(j)).optString(key);
                            if (arrayElement != null) {
                                result.add(arrayElement);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.i("JSONHelper", "getValueEx " + ex.toString());
        }
        return result;
    }

    /**
     * Parses the text only to test it and discards the array, so callers parse the text again.
     */
    public static boolean isJsonArray(String json) {
        try {
            new JSONArray(json);
        } catch (JSONException ex) {
            return false;
        }
        return true;
    }
}
