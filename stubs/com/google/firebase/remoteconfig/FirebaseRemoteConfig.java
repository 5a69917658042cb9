// Stand-in for Firebase Remote Config's com.google.firebase.remoteconfig.FirebaseRemoteConfig
// (not served here). There is no config server: the app's XML defaults are the setting. fetch()
// completes successfully with no new values (a test may hand it values or a failure first),
// activateFetched() makes the fetched values active, getString/getBoolean answer the active value,
// else the default, else "" / false.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    private final FirebaseApp app;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;
    private Map<String, String> serverValues = new HashMap<>();
    private Exception fetchFailure;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    /** For tests: what the next fetches bring from the "server", or the failure they end in. */
    public void setServerResultForTest(Map<String, String> values, Exception failure) {
        serverValues = new HashMap<>(values);
        fetchFailure = failure;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        // Only the settings are answered here, whereas the library's info also reports the last
        // fetch status and the fetch time.
        return new FirebaseRemoteConfigInfo() {
            @Override
            public FirebaseRemoteConfigSettings getConfigSettings() {
                return settings;
            }
        };
    }

    /** Reads {@code <defaultsMap><entry><key/><value/></entry>...} from res/xml. */
    public void setDefaults(int resourceId) {
        defaults.clear();
        try {
            XmlResourceParser parser = app.getApplicationContext().getResources().getXml(resourceId);
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null) {
                            defaults.put(key, value != null ? value : "");
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
            parser.close();
        } catch (Exception e) {
            android.util.Log.w("FirebaseRemoteConfig", "setDefaults failed", e);
        }
    }

    /**
     * The cache expiration is ignored and no server is asked, so the returned Task has already
     * completed; the library goes to the network unless its cached values are still fresh enough.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        if (fetchFailure != null) {
            return Tasks.forException(fetchFailure);
        }
        fetched = new HashMap<>(serverValues);
        return Tasks.forResult(null);
    }

    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return true;
    }

    public String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }

    public boolean getBoolean(String key) {
        return TRUE.matcher(getString(key).trim()).matches();
    }
}
