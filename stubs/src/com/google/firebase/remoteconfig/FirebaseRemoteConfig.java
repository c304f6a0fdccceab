/*
 * Defaults load synchronously and every task returns already complete, unlike real Remote Config,
 * which works in the background; fetch also ignores the minimum interval that real Firebase
 * throttles fetches by.
 */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (not served here). The values are the defaults read from the
 * app's defaults xml (defaultsMap of entry/key/value); fetch reaches no server and completes at
 * once, so the defaults stay in force.
 */
public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private final Map<String, String> valores = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser xml = ActivityThread.currentApplication().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            for (int evento = xml.getEventType(); evento != XmlPullParser.END_DOCUMENT; evento = xml.next()) {
                if (evento == XmlPullParser.START_TAG) {
                    tag = xml.getName();
                } else if (evento == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = xml.getText().trim();
                } else if (evento == XmlPullParser.TEXT && "value".equals(tag)) {
                    valores.put(key, xml.getText().trim());
                } else if (evento == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    public String getString(String key) {
        String valor = valores.get(key);
        return valor == null ? "" : valor;
    }
}
