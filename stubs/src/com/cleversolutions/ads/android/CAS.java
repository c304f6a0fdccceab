package com.cleversolutions.ads.android;

import android.content.Context;

import com.cleversolutions.ads.InitialConfiguration;
import com.cleversolutions.ads.InitializationListener;

/**
 * Stand-in for the CAS ad SDK's entry point (not served here). It keeps the settings it is given,
 * loads no ads and reports at once to the completion listener that no ad network is reachable.
 */
public class CAS {

    public static final Settings settings = new Settings();

    public static ManagerBuilder buildManager() {
        return new ManagerBuilder();
    }

    public static class Settings {

        private int taggedAudience;

        public void setTaggedAudience(int taggedAudience) {
            this.taggedAudience = taggedAudience;
        }
    }

    public static class ManagerBuilder {

        private String casId;
        private InitializationListener listener;

        public ManagerBuilder withCasId(String casId) {
            this.casId = casId;
            return this;
        }

        public ManagerBuilder withCompletionListener(InitializationListener listener) {
            this.listener = listener;
            return this;
        }

        public void build(Context context) {
            if (listener != null) {
                listener.onCASInitialized(new InitialConfiguration("No ad network in this stand-in for " + casId));
            }
        }
    }
}
