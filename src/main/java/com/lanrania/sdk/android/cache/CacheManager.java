/*
 * Keeps campaign material in a "BC" folder under the app's external cache directory, and keeps
 * campaign bookkeeping in private SharedPreferences as JSON text written and read with
 * json-simple. The constructor records the external storage state once; init then creates the root
 * folder and stores its path, which getSubDirPath builds on. The per-campaign folder methods all
 * resolve paths through resolveCacheFile, which gives null unless that recorded state is readable.
 * The id-to-folder map, the assets map, the status list, the current campaign, the user id and the
 * application key share one preferences file, so clearing it wipes all of them together.
 */
package com.lanrania.sdk.android.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.lanrania.sdk.android.Logger2;

import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CacheManager {

    private Context context;
    /**
     * Reassigned by every preferences method before use, so it only holds whichever preferences
     * file was opened most recently.
     */
    private SharedPreferences prefs;
    private final String campaignsPrefsName = "shared_preferences_campaigns";
    private final String globalAssetsPrefsName = "shared_preferences_global_assets";
    private final String campaignsMapKey = "campaigns_map";
    private final String globalAssetsMapKey = "global_assets_map";
    private final String campaignsAssetsMapKey = "campaigns_assets_map";
    private final String campaignsStatusMapKey = "campaigns_status_map";
    private final String currentPlayedCampaignIdKey = "current_played_campaign_id";
    private final String currentPlayedCampaignPositionKey = "current_played_campaign_position";
    private final String userIdKey = "user_id";
    private final String applicationKeyName = "application_key";
    private final String blockingCampaignsKey = "blocking_campaigns";
    /**
     * Read once in the constructor and never refreshed, so a later mount or unmount does not
     * change what the instance methods see.
     */
    private String storageState;
    /**
     * Both flags are rewritten on every refreshExternalState call; "mounted" sets both true,
     * "mounted_ro" sets only the readable one.
     */
    boolean externalReadable = false;
    boolean externalWritable = false;
    /**
     * Stays null when init finds storage unreadable, because setCachePath is then never called.
     */
    private String cachePath;

    public CacheManager(Context context) {
        this.storageState = Environment.getExternalStorageState();
        this.context = context;
        this.init();
    }

    /**
     * mkdir creates only the final "BC" level, so it relies on the external cache directory itself
     * already existing.
     */
    public void init() {
        if (this.refreshExternalState()) {
            String materialCachePath = "BC";
            File root = this.resolveCacheFile(this.context, materialCachePath);
            if (!root.exists()) {
                root.mkdir();
            }

            this.setCachePath(root.getPath());
        }
    }

    /**
     * Returns null when the recorded state is neither "mounted" nor "mounted_ro", so every caller
     * checks for null before touching the file. For example, "BC/abc" becomes
     * <externalCacheDir>/BC/abc.
     */
    private File resolveCacheFile(Context context, String cacheElementPath) {
        File root = null;
        String path;
        if (this.refreshExternalState()) {
            path = CacheManager.externalCacheRoot(context).getPath();
            String name = path + File.separator + cacheElementPath;
            root = new File(name);
        }

        return root;
    }

    private static File externalCacheRoot(Context context) {
        File root = context.getExternalCacheDir();
        return root;
    }

    /**
     * Creates the subfolder on first request and returns its path either way, so repeated calls
     * with the same name give the same path.
     */
    public String getSubDirPath(String subDirName) {
        File file = new File(this.getCachePath(), subDirName);
        if (!file.exists()) {
            file.mkdir();
        }

        return file.getPath();
    }

    public String getCachePath() {
        return this.cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    // Evaluates the storage state captured at construction time.
    public boolean refreshExternalState() {
        if ("mounted".equals(this.storageState)) {
            this.externalReadable = this.externalWritable = true;
        } else if ("mounted_ro".equals(this.storageState)) {
            this.externalReadable = true;
            this.externalWritable = false;
        } else {
            this.externalReadable = this.externalWritable = false;
        }

        // Only readability is returned, so a read-only mount still lets init and the lookup
        // methods proceed while writes may fail.
        return this.externalReadable;
    }

    /**
     * Unlike refreshExternalState, this queries the current state on each call and needs no
     * instance.
     */
    public static boolean isExternalStorageAvailable(Context context) {
        String state = Environment.getExternalStorageState();
        return "mounted".equals(state) || "mounted_ro".equals(state);
    }

    /**
     * Removes a single file or an empty folder under "BC", since File.delete does not empty
     * directories; use deleteCampaignDir for populated ones.
     */
    public void deleteCampaignFile(String path) {
        File dir = this.resolveCacheFile(this.context, "BC" + File.separator + path);
        if (dir != null && dir.exists()) {
            dir.delete();
        }

    }

    /**
     * Collects the names of plain files directly inside "BC" and skips campaign subfolders. Gives
     * an empty list when storage is unavailable or the folder is empty.
     */
    public List<String> listCampaignFiles() {
        List<String> files = new ArrayList<String>();
        File dir = this.resolveCacheFile(this.context, "BC");
        if (dir != null) {
            File[] list = dir.listFiles();
            if (list != null && list.length > 0) {
                for (File file : list) {
                    if (!file.isDirectory()) {
                        files.add(file.getName());
                    }
                }

                return files;
            }
        }

        return files;
    }

    /**
     * Gives false when storage is unavailable or the folder is absent, otherwise whatever the
     * recursive delete reports.
     */
    public synchronized boolean deleteCampaignDir(String dirName) {
        File dir = this.resolveCacheFile(this.context,
                "BC" + File.separator + dirName);
        return dir != null && dir.exists() ? deleteRecursively(dir)
                : false;
    }

    private void clearGlobalAssetsPrefs() {
        this.prefs = this.context.getSharedPreferences(
                globalAssetsPrefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.clear().commit();
    }

    /**
     * The preference files are cleared only when the "BC" folder exists. When it is missing,
     * campaign and global asset records are left untouched.
     */
    public void clearAllCache() {
        File file = this.resolveCacheFile(this.context, "BC");
        if (file != null
                && file.exists()) {
            CacheManager.deleteRecursively(file);
            // This clears the whole campaigns preferences file, including user id, application key
            // and current played campaign, not only the campaign maps.
            this.clearCampaignPrefs();
            this.clearGlobalAssetsPrefs();
            Logger2.log("CacheManager", "Delete all cache data");
        }

    }

    /**
     * Deletes children depth-first and stops at the first child that cannot be deleted, leaving
     * the rest in place. A directory is only removed once it is empty.
     */
    private static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            String[] children = file.list();

            for (int i = 0; i < children.length; ++i) {
                boolean success = deleteRecursively(new File(file,
                        children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        Logger2.log("CacheManager",
                "deleteDirectory(" + file.getName() + ")");
        return file.delete();
    }

    /**
     * Read-modify-write: the stored map is loaded, changed and written back whole. With stored
     * {"7":"dirA"}, adding ("8","dirB") saves both keys, and reusing "7" replaces dirA. A null id
     * is stored under the key "null" by String.valueOf.
     */
    public void putCampaignEntry(String cmpId, String cmpDirName) {
        Map<String, String> cmpDirsMap = this.getCampaignsMap();
        cmpDirsMap.put(String.valueOf(cmpId), cmpDirName);
        this.saveCampaignsMap(cmpDirsMap);
    }

    /**
     * Returns a fresh map on each call, so changes reach storage only through saveCampaignsMap. A
     * missing key or unparsable JSON both give an empty map, and the parse error is only printed.
     */
    public Map<String, String> getCampaignsMap() {
        Context context = this.context.getApplicationContext();
        this.prefs = context.getSharedPreferences(
                this.campaignsPrefsName,
                Context.MODE_PRIVATE);
        String json = this.prefs
                .getString(this.campaignsMapKey, null);
        Map map = new HashMap();
        JSONParser parser = new JSONParser();
        if (json != null) {
            try {
                map = (Map) parser.parse(json);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return map;
    }

    /**
     * commit writes synchronously, so a following getCampaignsMap sees the new value.
     */
    private void saveCampaignsMap(Map<String, String> map) {
        String json = JSONValue.toJSONString(map);
        Context context = this.context.getApplicationContext();
        this.prefs = context.getSharedPreferences(
                this.campaignsPrefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = this.prefs
                .edit();
        editor.putString(this.campaignsMapKey, json);
        editor.commit();
    }

    /**
     * Stored in the same preferences file as the campaign map but under its own key, so the two
     * are saved independently.
     */
    public void saveCampaignsAssetsMap(Map<String, List<String>> map) {
        String json = JSONValue.toJSONString(map);
        Context context = this.context.getApplicationContext();
        this.prefs = context.getSharedPreferences(
                this.campaignsPrefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = this.prefs
                .edit();
        editor.putString(this.campaignsAssetsMapKey, json);
        editor.commit();
    }

    /**
     * Same fallback as getCampaignsMap: an empty map when nothing is stored or the JSON fails to
     * parse.
     */
    public Map<String, List<String>> getCampaignsAssetsMap() {
        Context context = this.context.getApplicationContext();
        this.prefs = context.getSharedPreferences(
                this.campaignsPrefsName,
                Context.MODE_PRIVATE);
        String json = this.prefs
                .getString(this.campaignsAssetsMapKey, null);
        Map map = new HashMap();
        JSONParser parser = new JSONParser();
        if (json != null) {
            try {
                map = (Map) parser.parse(json);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return map;
    }

    /**
     * The whole status list is serialized as one JSON array and replaces any earlier value.
     */
    public void saveCampaignsStatusMap(List<Map<String, String>> campaignsStatus) {
        String json = JSONValue.toJSONString(campaignsStatus);
        Context context = this.context.getApplicationContext();
        this.prefs = context.getSharedPreferences(
                this.campaignsPrefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = this.prefs
                .edit();
        editor.putString(this.campaignsStatusMapKey, json);
        editor.commit();
    }

    /**
     * Falls back to an empty list when nothing is stored or parsing fails, so callers can iterate
     * without a null check.
     */
    public List<Map<String, String>> getCampaignsStatusMap() {
        Context context = this.context.getApplicationContext();
        this.prefs = context.getSharedPreferences(
                this.campaignsPrefsName,
                Context.MODE_PRIVATE);
        String json = this.prefs
                .getString(this.campaignsStatusMapKey, null);
        List list = new ArrayList();
        JSONParser parser = new JSONParser();
        if (json != null) {
            try {
                list = (List) parser.parse(json);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Only the first entry holding cmpId is changed. When no entry matches, the unchanged list is
     * still written back and no new entry is added.
     */
    public void updateCampaignStatus(String cmpId, String status) {
        List<Map<String, String>> cmpStatuses = this.getCampaignsStatusMap();
        Iterator cmpStatusList = cmpStatuses.iterator();

        while (cmpStatusList.hasNext()) {
            Map campaign = (Map) cmpStatusList.next();
            if (campaign.containsKey(cmpId)) {
                campaign.put(cmpId, status);
                break;
            }
        }

        this.saveCampaignsStatusMap(cmpStatuses);
    }

    private void clearCampaignPrefs() {
        this.prefs = this.context.getSharedPreferences(
                this.campaignsPrefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.clear().commit();
    }

    /**
     * Removing an id that is not present still rewrites the same map.
     */
    public void removeCampaignEntry(String cmpId) {
        Map<String, String> cmpDirsMap = this.getCampaignsMap();
        cmpDirsMap.remove(cmpId);
        this.saveCampaignsMap(cmpDirsMap);
    }

    /**
     * Reports 1 only for an existing directory; a missing folder, a plain file of that name or
     * unavailable storage all give 0.
     */
    public int hasCampaignDirectory(String dirName) {
        boolean hasDirectory = false;
        File materialsDir = this.resolveCacheFile(this.context,
                "BC" + File.separator + dirName);
        if (materialsDir != null && materialsDir.exists()
                && materialsDir.isDirectory()) {
            hasDirectory = true;
        }

        return hasDirectory ? 1 : 0;
    }

    /**
     * For each subfolder of "BC", counts its direct entries, files and folders alike, without
     * descending. A subfolder that cannot be listed counts as 0, and plain files in "BC" are left
     * out.
     */
    public Map<String, Integer> getCampaignFileCounts() {
        HashMap list = new HashMap();
        File dir = this.resolveCacheFile(this.context, "BC");
        if (dir != null) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        File[] sub = file.listFiles();
                        list.put(file.getName(),
                                sub == null ? 0 : sub.length);
                    }
                }

                return list;
            }
        }

        return list;
    }

    /**
     * Looks only at direct children and matches the name case-insensitively, so "INDEX.HTML" is
     * accepted too. Gives null when the folder is missing or has no such file.
     */
    public File findIndexHtml(String dirName) {
        File dir = this.resolveCacheFile(this.context, "BC" + File.separator + dirName);
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if ("index.html".equalsIgnoreCase(file.getName())) {
                        return file;
                    }
                }

                return null;
            }
        }

        return null;
    }

    public void setCurrentPlayedCampaignId(String cmpId) {
        this.prefs = this.context.getSharedPreferences(
                this.campaignsPrefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(this.currentPlayedCampaignIdKey, cmpId);
        editor.commit();
    }

    public String getCurrentPlayedCampaignId() {
        this.prefs = this.context.getSharedPreferences(
                this.campaignsPrefsName,
                Context.MODE_PRIVATE);
        return this.prefs.getString(
                this.currentPlayedCampaignIdKey, null);
    }

    public void setCurrentPlayedCampaignPosition(int position) {
        this.prefs = this.context.getSharedPreferences(
                this.campaignsPrefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt(this.currentPlayedCampaignPositionKey, position);
        editor.commit();
    }

    public int getCurrentPlayedCampaignPosition() {
        this.prefs = this.context.getSharedPreferences(
                this.campaignsPrefsName,
                Context.MODE_PRIVATE);
        // Gives 0 when no position was ever saved, which is the same as the first entry.
        return this.prefs.getInt(
                this.currentPlayedCampaignPositionKey, 0);
    }

    /**
     * Picks the first entry, in stored order, whose status equals "CAMPAING_STATUS_CACHED"
     * ignoring case, and records its index and id as the current campaign. With statuses
     * [{a:DELETED},{b:CACHED}], it stores position 1 and id "b". When nothing matches, the stored
     * current campaign is left as it was.
     */
    public String findNextCachedCampaign() {
        List cmpStatuses = this.getCampaignsStatusMap();
        if (cmpStatuses != null && !cmpStatuses.isEmpty()) {
            int i = 0;
            Iterator iterator = cmpStatuses.iterator();

            while (iterator.hasNext()) {
                // Each status entry maps a single campaign id to its status.
                Map cmpStatus = (Map) iterator.next();
                String cmpId = (String) cmpStatus.keySet().iterator().next();
                if ("CAMPAING_STATUS_CACHED".equalsIgnoreCase((String) cmpStatus.get(cmpId))) {
                    this.setCurrentPlayedCampaignPosition(i);
                    this.setCurrentPlayedCampaignId(cmpId);
                    return cmpId;
                }
                ++i;
            }
        }

        return null;
    }

    public void setUserId(String value) {
        this.prefs = this.context.getSharedPreferences(this.campaignsPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(this.userIdKey, value);
        editor.commit();
    }

    public String getUserId() {
        this.prefs = this.context.getSharedPreferences(
                this.campaignsPrefsName,
                Context.MODE_PRIVATE);
        return this.prefs.getString(this.userIdKey, null);
    }

    public void setApplicationKey(String value) {
        this.prefs = this.context.getSharedPreferences(this.campaignsPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(this.applicationKeyName, value);
        editor.commit();
    }

    public String getApplicationKey() {
        this.prefs = this.context.getSharedPreferences(
                this.campaignsPrefsName,
                Context.MODE_PRIVATE);
        return this.prefs.getString(this.applicationKeyName, null);
    }


    /**
     * Deletes the folder first, then the id-to-folder entry, and finally marks the status as
     * "CAMPAING_STATUS_DELETED" rather than dropping it from the list. The two later steps run
     * even when the folder delete fails or the folder does not exist.
     */
    public void removeCampaign(String cmpId) {
        this.deleteCampaignDir(cmpId);
        this.removeCampaignEntry(cmpId);
        this.updateCampaignStatus(cmpId, "CAMPAING_STATUS_DELETED");

    }
}
