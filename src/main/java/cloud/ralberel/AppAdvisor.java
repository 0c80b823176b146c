/*
 * Picks at most one app to suggest on startup, then launches it or opens its store page. The
 * constructor first clears the recorded "Apps" list once the stored "Date" is more than 30 days
 * old, and only then reads that list into checkedApps. advise() tries three sources in turn: a
 * fixed default list, then catalog items whose id words or extra keywords appear in an installed
 * app's label, then the first catalog item without a launch intent. Every suggestion goes through
 * recordApp, which records the id and the date in Prefs, so the first two steps skip that id on
 * later runs.
 */
package cloud.ralberel;

import android.content.Context;
import android.util.Log;

import cloud.ralberel.PackageHelper.AppInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/** Class to suggest apps on startup depending on installed ones */

@SuppressWarnings("ALL")
class AppAdvisor {

    /**
     * Catalog entries; each map is read only for its "ITEM_ID" string. When null, advise() stops
     * after the default list.
     */
    private ArrayList<HashMap<String, Object>> aCatApps;
    /**
     * Non-system installed apps, loaded once in the constructor; their labels are matched against
     * keywords.
     */
    private ArrayList<AppInfo> installedApps;
    /**
     * Set once a keyword match has produced a suggestion; it stops further catalog checks on this
     * object.
     */
    private boolean suggestionsDisplayed = false;
    private Context context;
    /**
     * Space-separated ids read after resetOldApps has run, so an expired list reads as empty here.
     */
    private String checkedApps;

    AppAdvisor(ArrayList<HashMap<String, Object>> aCatApps, Context context) {

        this.context = context;
        this.installedApps = PackageHelper.getInstalledApps(false, context);
        this.aCatApps = aCatApps;

        // Must run before checkedApps is read, or an expired list would still suppress suggestions
        // on this run.
        resetOldApps();

        this.checkedApps = new Prefs(this.context).getString2("Apps", "");
        if (AppUtils.isDebug()) Log.d("AdviceAI", checkedApps);
    }

    /**
     * Appends the id once to the space-separated "Apps" list, stamps the date, then launches
     * the package or opens its store page.
     */
    private void recordApp(String itemId) {
        Prefs p = new Prefs(context);
        String checked = p.getString2("Apps", "");

        // A plain substring test, so an id contained in a longer recorded id counts as already
        // recorded.
        if (!checked.contains(itemId)) {
            // The leading space keeps ids apart. With an empty list the result starts with a
            // space, e.g. "" becomes " mobile.air".
            checkedApps = checked + " " + itemId;
            p.putString("Apps", checkedApps);
        }
        // The date is stamped on every call, even when the id was already recorded, so each
        // suggestion restarts the 30-day window.
        saveCheckDate(p);

        // A false result means neither the app nor its store page could open.
        if (!PackageHelper.launchOrOpenStore(context, itemId)) {
            AppUtils.showMessage(context, context.getString(R.string.nobrowser));
        }
    }

    /**
     * Checks each catalog item that lacks a launch intent and is not yet recorded, until one
     * matches.
     */
    private void suggestUninstalledItem(String checkedApps) {
        for (HashMap<String, Object> aCatApp : aCatApps) {
            String itemId = (String) aCatApp.get("ITEM_ID");

            // suggestionsDisplayed is checked again for each item; once matchInstalled sets it,
            // the break below ends the loop.
            if (!PackageHelper.hasLaunchIntent(context, itemId) && !suggestionsDisplayed) {
                if (itemId != null && !checkedApps.contains(itemId)) {
                    // Example: "mobile.musicplayer" gives the keywords "mobile musicplayer music
                    // youtube spotify".
                    String sKeywords = buildKeywords(itemId);
                    suggestionsDisplayed = matchInstalled(suggestionsDisplayed, installedApps, itemId, sKeywords);
                    if (suggestionsDisplayed) break;
                }
            }
        }
    }

    /**
     * Suggests the first fixed id that has no launch intent and is not in the recorded list. It
     * returns true after suggesting, so advise() skips the catalog. Example: if "mobile.air" can
     * be launched and "mobile.fxmanager" is not recorded, "mobile.fxmanager" is suggested.
     */
    private boolean suggestDefault(String checkedApps) {
        String[] apps = {"mobile.air", "mobile.fxmanager", "mobile.audiorecorder", "bi.activities"};
        for (String item : apps) {
            if (!PackageHelper.hasLaunchIntent(context, item) && !suggestionsDisplayed) {
                if (!checkedApps.contains(item)) {
                    recordApp(item);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Last step: suggests the first catalog item without a launch intent, whether or not it is
     * already recorded, so a suggestion is made whenever such an item exists.
     */
    private void suggestFromList(ArrayList<HashMap<String, Object>> aCatApps, Context context) {
        for (HashMap<String, Object> aCatApp : aCatApps) {
            String itemId = (String) aCatApp.get("ITEM_ID");
            if (!PackageHelper.hasLaunchIntent(context, itemId)) {
                recordApp(itemId);
                break;
            }
        }
    }

    private void saveCheckDate(Prefs p) {

        // Uses the same pattern and locale that resetOldApps parses with; if only one of them
        // changes, the stored date no longer parses and the list never expires.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
        String currentDateTime = sdf.format(Calendar.getInstance().getTime());
        p.putString("Date", currentDateTime);
    }

    /**
     * Clears "Apps" when the stored date parses and isExpired() returns true. An empty or
     * malformed "Date" throws ParseException and leaves the list as it is.
     */
    private void resetOldApps() {
        Prefs p = new Prefs(context);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
        String sDate = p.getString2("Date", "");
        Date date;
        try {
            date = sdf.parse(sDate);
            if (date != null && isExpired(date)) {
                p.putString("Apps", "");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * True for a date more than 30 days before now.
     */
    private boolean isExpired(Date dateToCheck) {
        long now = new Date().getTime();
        // threshold lies 30 days before the current time
        long threshold = now - 30L * 24 * 60 * 60 * 1000;
        return dateToCheck.getTime() < threshold;
    }

    /**
     * Splits the id on dots into space-separated words, then appends fixed extra words for some
     * ids. Example: "cloud.manager" gives "cloud manager cloud google drive skydrive". All words
     * are lowercase because they are compared with lowercased labels.
     */
    private String buildKeywords(String id) {
        StringBuilder sKeywords = new StringBuilder();
        String delims = "[.]";
        String[] words = id.split(delims);

        for (String word : words) {
            sKeywords.append(word).append(" ");
        }
        if (id.equals("mobile.appmanager")) sKeywords.append("app");
        if (id.equals("cloud.manager")) sKeywords.append("cloud google drive skydrive");
        if (id.equals("mobile.datamanager")) sKeywords.append("file dir explorer");
        if (id.equals("mobile.livestream.pro")) sKeywords.append("video music youtube spotify");
        if (id.equals("mobile.livestreaming")) sKeywords.append("video music youtube spotify");
        if (id.equals("mobile.musicplayer")) sKeywords.append("music youtube spotify");
        if (id.equals("device.commander")) sKeywords.append("robot iot smarthome");
        if (id.equals("mobile.iotmanager")) sKeywords.append("robot iot smarthome");
        if (id.equals("bitcoin.merchant.tools")) sKeywords.append("bitcoin ethereum crypto currency");
        if (id.equals("mobile.ar")) sKeywords.append("ar augmented reality");
        if (id.equals("mobilesolutions.com.shop")) sKeywords.append("shop marketplace pay");
        return sKeywords.toString();
    }

    /**
     * Records itemId on the first installed app whose lowercased label contains any keyword; for
     * example, the keyword "music" matches the label "Music Player". The parameter shadows the
     * field, so the caller has to store the returned value.
     */
    private boolean matchInstalled(boolean suggestionsDisplayed, ArrayList<AppInfo> apps, String itemId, String sKeywords) {
        if (!suggestionsDisplayed) {
            // split drops the trailing empty word left by the final space in buildKeywords; an
            // empty word would match every label.
            String[] words = sKeywords.split(" ");
            for (AppInfo ai : apps) {
                for (String kw : words) {
                    if (!suggestionsDisplayed && ai.label.toLowerCase(Locale.ROOT).contains(kw)) {
                        recordApp(itemId);
                        suggestionsDisplayed = true;
                        break;
                    }
                }
            }
        }
        return suggestionsDisplayed;
    }

    /**
     * Each step runs only when the step before it suggested nothing.
     */
    void advise() {
        if (!suggestDefault(checkedApps)) {
            if (aCatApps != null) {
                suggestUninstalledItem(checkedApps);

                if (!suggestionsDisplayed) {
                    suggestFromList(aCatApps, context);
                }
            }
        }
    }
}
