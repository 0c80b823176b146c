/*
 * Thin wrapper over one SharedPreferences file named after the app's package, opened in private
 * mode on every call. The getters return the default when reading throws, for instance when a key
 * holds a value of another type. The setters use apply(), which updates memory at once and writes
 * to disk in the background, so a read right after a write already sees the new value.
 */
package cloud.ralberel;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

@SuppressWarnings("ALL")
public class Prefs {

    private final Context context;
    private final String packageName;

    public Prefs(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
        Log.i("Config", packageName);
    }

    public boolean getBoolean2(String key, boolean defValue) {
        try {
            return this.context.getSharedPreferences(this.packageName, Context.MODE_PRIVATE).getBoolean(key, defValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return defValue;
    }

    public String getString2(String key, String defValue) {
        try {
            return this.context.getSharedPreferences(this.packageName, Context.MODE_PRIVATE).getString(key, defValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return defValue;
    }

    public void putBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = this.context.getSharedPreferences(this.packageName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = this.context.getSharedPreferences(this.packageName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }
}
