/*
 * Builds the catalog screen: it fetches the catalog JSON from a URL that the "CatalogUrl"
 * preference can override, then for each item adds a tappable row, starts an icon load and a store
 * version check, and collects the item id for AppAdvisor, which runs once after the loop. A row
 * shows the version saved under "<id>_ver" if there is one, else the catalog's version, plus the
 * update text when "<id>_update" is set. VersionChecker writes those values after the row text is
 * already set, so a check's result shows only on the next start.
 */
package cloud.ralberel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/** Loads the catalog, shows one row per app, checks the store for updates and suggests an app */

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LinearLayout list = findViewById(R.id.list);
        Prefs p = new Prefs(this);

        HttpHelper.allowNetworkOnMainThread();
        String json = HttpHelper.fetchText(p.getString2("CatalogUrl", getString(R.string.catalog_url)));

        // One map per catalog item, holding only ITEM_ID, is collected for AppAdvisor after the
        // loop.
        ArrayList<HashMap<String, Object>> aCatApps = new ArrayList<>();
        // An unreachable catalog or text that isn't a JSON array counts as zero items, so no rows
        // are added, but AppAdvisor still runs below.
        for (int i = 0; i < JsonHelper.countItems(json); i++) {
            String itemId = JsonHelper.getValue(json, "ITEM_ID", i);
            String version = JsonHelper.getValue(json, "ITEM_VERSION", i);
            HashMap<String, Object> app = new HashMap<>();
            app.put("ITEM_ID", itemId);
            aCatApps.add(app);

            // The same AppItem is the row's click listener and is also handed to VersionChecker.
            AppItem item = new AppItem(itemId);
            View row = getLayoutInflater().inflate(R.layout.row, list, false);
            row.setOnClickListener(item);
            String text = JsonHelper.getValue(json, "ITEM_NAME", i) + " " + p.getString2(itemId + "_ver", version);
            if (p.getBoolean2(itemId + "_update", false)) text += " " + getString(R.string.update);
            ((TextView) row.findViewById(R.id.name)).setText(text);
            list.addView(row);

            // Icon loading and the version check are started as async tasks after the row is
            // already in the list.
            new AsyncImageLoader((ImageView) row.findViewById(R.id.icon), this).execute(JsonHelper.getValue(json, "ITEM_ICON", i));
            new VersionChecker(this, item, version).execute(itemId);
        }
        new AppAdvisor(aCatApps, this).advise();
    }

    /** A catalog row: a tap launches the app or opens its store page */
    static class AppItem implements View.OnClickListener {
        String itemId;

        AppItem(String itemId) {
            this.itemId = itemId;
        }

        @Override
        public void onClick(View v) {
            // The id is resolved through the clicked view's context, so AppItem keeps only the id
            // and holds no activity reference.
            PackageHelper.launchOrOpenStore(v.getContext(), itemId);
        }
    }
}
