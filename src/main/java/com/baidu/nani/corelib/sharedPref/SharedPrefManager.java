package com.baidu.nani.corelib.sharedPref;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.SharedPrefUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.List;

public class SharedPrefManager {

    private static SharedPrefManager instance = null;

    /**
     * Setting this to false sends every key, including the provider list, to local preferences.
     */
    public static boolean useContentProvider = true;

    /**
     * Static but assigned in the constructor, so it is ready only once getInstance has run.
     */
    private static ContentResolver resolver = null;

    private static HashMap<String, String> prefNameMap = null;

    /**
     * Resolved once by getSharedPrefs and then reused.
     */
    private String processName = null;

    private SharedPreferences prefs = null;

    /**
     * Cached file name; once set, getSharedPrefs never looks up the process again.
     */
    private String prefName = null;

    /**
     * Built lazily by getProviderUri and shared by every provider read, write and delete.
     */
    private String providerUriPrefix = null;

    protected SharedPrefManager() {
        // The map holds only basePackage, and the fallback is also "settings", so with this map
        // every process ends up using the "settings" file.
        prefNameMap = new HashMap<>();
        prefNameMap.put(PrefKeys.basePackage, "settings");

        resolver = NaniApplication2.getAppContext().getContentResolver();

    }

    /**
     * Synchronized so two threads racing on first use cannot each build an instance and overwrite
     * the static resolver and map.
     */
    public static synchronized SharedPrefManager getInstance() {
        if (instance == null) {
            instance = new SharedPrefManager();
        }

        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        boolean ret = defaultValue;
        if (isProviderKey(key)) {
            String tmp = queryProviderValue(key);
            if (tmp != null) {
                try {
                    // Boolean.parseBoolean never throws; any text other than "true" in any letter
                    // case gives false rather than the default.
                    ret = Boolean.parseBoolean(tmp);
                } catch (NumberFormatException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } else {
            // Re-fetched on each call; the prefs field only holds the last file used and is not
            // read elsewhere.
            this.prefs = getSharedPrefs();
            ret = prefs.getBoolean(key, defaultValue);
        }

        return ret;
    }

    public float getFloat(String key, float defaultValue) {
        float ret = defaultValue;
        if (isProviderKey(key)) {
            String tmp = queryProviderValue(key);
            if (tmp != null) {
                try {
                    ret = Float.parseFloat(tmp);
                } catch (NumberFormatException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } else {
            this.prefs = getSharedPrefs();
            ret = prefs.getFloat(key, defaultValue);
        }

        return ret;
    }

    public int getInt(String key, int defaultValue) {
        int ret = defaultValue;
        if (isProviderKey(key)) {
            String tmp = queryProviderValue(key);
            if (tmp != null) {
                try {
                    ret = Integer.parseInt(tmp);
                } catch (NumberFormatException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } else {
            this.prefs = getSharedPrefs();
            ret = prefs.getInt(key, defaultValue);
        }

        return ret;
    }

    public long getLong(String key, long defaultValue) {
        long ret = defaultValue;
        if (isProviderKey(key)) {
            String tmp = queryProviderValue(key);
            if (tmp != null) {
                try {
                    ret = Long.parseLong(tmp);
                } catch (NumberFormatException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } else {
            this.prefs = getSharedPrefs();
            ret = prefs.getLong(key, defaultValue);
        }

        return ret;
    }

    public String getString(String key, String defaultValue) {
        String ret = defaultValue;
        if (isProviderKey(key)) {
            // The provider answers through getType; null means absent or a SecurityException, and
            // both give the default.
            ret = queryProviderValue(key);
            if (ret == null) {
                ret = defaultValue;
            }
        } else {
            this.prefs = getSharedPrefs();
            ret = prefs.getString(key, defaultValue);
        }

        return ret;
    }

    public void putBoolean(String key, boolean value) {
        if (isProviderKey(key)) {
            writeProviderBoolean(key, value);
        } else {
            this.prefs = getSharedPrefs();
            // For keys not in the provider list the write goes straight to SharedPrefUtil, so no
            // background task is used.
            SharedPrefUtil.put(prefs, key, value);
        }
    }

    public void putString(String key, String value) {
        if (isProviderKey(key)) {
            writeProviderString(key, value);
        } else {
            this.prefs = getSharedPrefs();
            SharedPrefUtil.put(prefs, key, value);
        }
    }

    public void putFloat(String key, float value) {
        if (isProviderKey(key)) {
            writeProviderFloat(key, value);
        } else {
            this.prefs = getSharedPrefs();
            SharedPrefUtil.put(prefs, key, value);
        }
    }

    public void putInt(String key, int value) {
        if (isProviderKey(key)) {
            writeProviderInt(key, value);
        } else {
            this.prefs = getSharedPrefs();
            SharedPrefUtil.put(prefs, key, value);
        }
    }

    public void putLong(String key, long value) {
        if (isProviderKey(key)) {
            writeProviderLong(key, value);
        } else {
            this.prefs = getSharedPrefs();
            SharedPrefUtil.put(prefs, key, value);
        }
    }

    public void remove(String key) {
        if (isProviderKey(key)) {
            removeFromProvider(key);
        } else {
            this.prefs = getSharedPrefs();
            SharedPrefUtil.remove(prefs, key);
        }
    }

    // Cross-process keys are routed through the content provider instead of local prefs
    private boolean isProviderKey(String key) {
        // Null or empty keys always go to local preferences.
        if (key == null || key.length() == 0) {
            return false;
        }
        if (useContentProvider) {
            int len = PrefKeys.CONTENT_PROVIDER_KEYS.length;
            // Linear scan with exact, case-sensitive matching against the array.
            for (int i = 0; i < len; i++) {
                if (key.equals(PrefKeys.CONTENT_PROVIDER_KEYS[i])) {
                    return true;
                }
            }
        }

        return false;
    }

    private String queryProviderValue(String key) {
        Uri queryUri = Uri.parse(getProviderUri() + key);
        return queryType(queryUri);
    }

    private void writeProviderString(String key, String value) {
        Uri insertUri = Uri.parse(getProviderUri() + key);
        ContentValues values = new ContentValues();
        // The ContentValues entry reuses the key as its column name, the same key that ends the
        // URI.
        values.put(key, value);
        insertValuesAsync(insertUri, values);
    }

    private void writeProviderInt(String key, int value) {
        Uri insertUri = Uri.parse(getProviderUri() + key);
        ContentValues values = new ContentValues();
        // Numbers are sent as text, e.g. 42 becomes "42", and getInt parses it back with
        // Integer.parseInt.
        values.put(key, String.valueOf(value));
        insertValuesAsync(insertUri, values);
    }

    private void writeProviderFloat(String key, float value) {
        Uri insertUri = Uri.parse(getProviderUri() + key);
        ContentValues values = new ContentValues();
        values.put(key, String.valueOf(value));
        insertValuesAsync(insertUri, values);
    }

    private void writeProviderLong(String key, long value) {
        Uri insertUri = Uri.parse(getProviderUri() + key);
        ContentValues values = new ContentValues();
        values.put(key, String.valueOf(value));
        insertValuesAsync(insertUri, values);
    }

    private void writeProviderBoolean(String key, boolean value) {
        Uri insertUri = Uri.parse(getProviderUri() + key);
        ContentValues values = new ContentValues();
        values.put(key, String.valueOf(value));
        insertValuesAsync(insertUri, values);
    }

    private void removeFromProvider(String key) {
        Uri deleteUri = Uri.parse(getProviderUri() + key);
        deleteAsync(deleteUri);
    }

    /**
     * Synchronized so the one-time choice of processName and prefName is not split across threads.
     */
    protected synchronized SharedPreferences getSharedPrefs() {
        if (this.prefName == null || this.prefName.length() == 0) {
            if (this.processName == null || this.processName.length() == 0) {
                this.processName = getCurrentProcessName();
            }

            if (prefNameMap.containsKey(this.processName)) {
                this.prefName = prefNameMap.get(this.processName);
            } else {
                this.prefName = "settings";
            }
        }

        // The name is cached but the SharedPreferences object is fetched from the context on every
        // call.
        return NaniApplication2.getAppContext().getSharedPreferences(this.prefName, Context.MODE_PRIVATE);
    }

    private String getCurrentProcessName() {
        List<ActivityManager.RunningAppProcessInfo> procInfos = null;
        ActivityManager am = (ActivityManager) NaniApplication2.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            procInfos = am.getRunningAppProcesses();
        }
        // The current pid is matched against the running-process list to find this process's name.
        int pid = android.os.Process.myPid();
        if (procInfos != null) {
            for (int i = 0; i < procInfos.size(); i++) {
                if (procInfos.get(i).pid == pid) {
                    return procInfos.get(i).processName;
                }
            }
        }

        // Reached when ActivityManager or its list is unavailable or no entry matches; this name
        // maps to "settings".
        return PrefKeys.basePackage;
    }

    protected String getProviderUri() {
        if (providerUriPrefix == null) {
            // The package name comes from the running context, so the authority follows the
            // installed package.
            String basePakeage = NaniApplication2.getAppContext().getPackageName();
            providerUriPrefix = "content://" + basePakeage + ".corelib.sharedPref.MainSharedPrefProvider" + "/";
        }
        return providerUriPrefix;
    }

    protected void insertValuesAsync(final Uri uri, final ContentValues values) {
        // Main-thread callers get a background task; other threads insert inline and block until
        // the provider returns.
        if (DeviceUtil.isMainThread()) {
            BdAsyncTask<Void, Void, Void> task = new BdAsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    insertValues(uri, values);
                    return null;
                }
            };
            task.execute();
        } else {
            insertValues(uri, values);
        }
    }

    private void insertValues(Uri uri, ContentValues values) {
        try {
            resolver.insert(uri, values);
        } catch (Exception e) {
            // Any exception from the insert is logged and dropped, so callers never learn that a
            // write failed.
            LogUtil.logException(e);
        }
    }

    protected String queryType(Uri uri) {
        String type = null;
        try {
            // Only SecurityException is caught here; other runtime exceptions from the provider
            // reach the getter.
            type = resolver.getType(uri);
        } catch (SecurityException e) {
            LogUtil.logException(e);
        }

        return type;
    }

    protected void deleteAsync(final Uri uri) {
        if (DeviceUtil.isMainThread()) {
            BdAsyncTask<Void, Void, Void> task = new BdAsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    deleteValues(uri);
                    return null;
                }
            };
            task.execute();
        } else {
            deleteValues(uri);
        }
    }

    private void deleteValues(Uri uri) {
        try {
            resolver.delete(uri, null, null);
        } catch (SecurityException e) {
            // A failed delete is only logged as text; the caller gets no result.
            LogUtil.log(e.toString());
        }
    }
}
