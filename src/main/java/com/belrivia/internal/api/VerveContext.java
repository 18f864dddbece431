package com.belrivia.internal.api;

import org.json.JSONObject;

/**
 * The context the module host hands its modules; its ad configuration may carry the manifest JSON.
 */
public class VerveContext {

    /**
     * Held as given and may be null; the getter does not check.
     */
    private AdConfiguration adConfiguration;

    public VerveContext(AdConfiguration adConfiguration) {
        this.adConfiguration = adConfiguration;
    }

    public AdConfiguration getAdConfiguration() {
        return adConfiguration;
    }

    /**
     * The ad configuration fetched by the module host.
     */
    public static class AdConfiguration {

        /**
         * Holds the caller's object itself, so later changes to that JSON are seen here.
         */
        private JSONObject json;

        public AdConfiguration(JSONObject json) {
            this.json = json;
        }

        public JSONObject getJson() {
            return json;
        }
    }
}
