/*
 * Downloads, parses and caches a manifest for one app ID, and applies its privacy, viewability and
 * geo settings to the shared Macros singleton while parsing. Either fetchManifest overload keeps
 * the cached Manifest until isExpired reports it stale. It then builds a new one from an HTTP POST
 * or from caller-supplied JSON through readManifestJSON, which hands each top-level node to its
 * own reader. The node readers catch their own exceptions, so a malformed node yields a partly
 * filled object instead of aborting the whole parse. A failed refresh leaves the previous Manifest
 * in place, so callers can get back an expired one, or null before any success.
 */
package com.belrivia.manifest;

import com.belrivia.logging.Logger;
import com.belrivia.logging.TrackingEvents;
import com.belrivia.logging.TrackingManager;
import com.belrivia.macros.MacroStrings;
import com.belrivia.macros.Macros;
import com.belrivia.manifest.pojos.DemandSource;
import com.belrivia.manifest.pojos.DemandSources;
import com.belrivia.manifest.pojos.Developer;
import com.belrivia.manifest.pojos.Geo;
import com.belrivia.manifest.pojos.Manifest;
import com.belrivia.manifest.pojos.Monitoring;
import com.belrivia.manifest.pojos.Performance;
import com.belrivia.manifest.pojos.Privacy;
import com.belrivia.manifest.pojos.Viewability;
import com.belrivia.networking.HttpInvoker;
import com.belrivia.phone.PhoneManagerImpl;
import com.belrivia.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManifestImpl {

    /**
     * The app ID is appended straight after the trailing slash to form the request URL.
     */
    private static final String BASEURL = "https://manifest-host.example/v4/manifest/";
    /**
     * System property that, when set, replaces BASEURL; read at each request.
     */
    public static final String MANIFEST_URL_PROPERTY = "com.belrivia.manifest.url";
    /**
     * Last successfully parsed manifest; replaced only when a parse completes, and also read by
     * postManifestRequest to decide the consent flag of the next request.
     */
    private Manifest manifest;
    private String appID;

    public ManifestImpl(String appID) {

        this.appID = appID;
    }

    /**
     * Refreshes over the network only when nothing is cached or the cached copy has expired; a
     * null response or any exception keeps the old manifest and records no OnManifestLoaded event.
     */
    public Manifest fetchManifest(PhoneManagerImpl phoneManagerImpl) {

        if (manifest == null || isExpired()) {

            try {


                JSONObject manifestJSON = postManifestRequest(phoneManagerImpl);

                if (manifestJSON != null) {

                    manifest = this.readManifestJSON(manifestJSON, phoneManagerImpl);
                    TrackingManager.getInstance().recordEvent(TrackingEvents.OnManifestLoaded);
                }

            } catch (Exception e) {

                Logger.getInstance().log("MANIFEST", e.getLocalizedMessage());
            }

        }

        return manifest;
    }

    /**
     * Same refresh rule as the network overload but parses caller-supplied JSON; a null argument
     * skips the refresh and returns the cached manifest, expired or not.
     */
    public Manifest fetchManifest(JSONObject manifestJSON, PhoneManagerImpl phoneManagerImpl) {

        if ((manifest == null || isExpired()) && manifestJSON != null) {

            try {



                manifest = this.readManifestJSON(manifestJSON, phoneManagerImpl);
                TrackingManager.getInstance().recordEvent(TrackingEvents.OnManifestLoaded);
            } catch (Exception e) {

                Logger.getInstance().log("MANIFEST", e.getLocalizedMessage());
            }

        }

        return manifest;
    }


    /**
     * makes a post request for manifest information from the manifest server
     */
    private JSONObject postManifestRequest(PhoneManagerImpl phoneManagerImpl) {

        // Stays null when the POST throws, which tells fetchManifest to keep the cached manifest.
        JSONObject manifestJSON = null;

        boolean hasExplicitConsent = false;
        // Consent is only inferred from a previously loaded manifest whose privacy node says neither
        // COPPA nor consent required, so the first request always sends false.
        if (manifest != null && manifest.getPrivacy() != null && !manifest.getPrivacy().isCoppa()
                && !manifest.getPrivacy().isConsentrequired())
            hasExplicitConsent = true;

        JSONObject postBody = phoneManagerImpl.makeManifestPostBody(hasExplicitConsent);

        try {
            HttpInvoker httpInvoker = new HttpInvoker();
            // The property is read on every call, so setting it redirects the next refresh; with
            // it unset and appID "abc", the URL is BASEURL followed by "abc".
            manifestJSON = httpInvoker.post(System.getProperty(MANIFEST_URL_PROPERTY, BASEURL) + appID, postBody.toString());
        } catch (Exception e) {

        }

        return manifestJSON;
    }

    /**
     * Reads the JSON Manifest object passed in and stores the information in a new Manifest object.
     */
    private Manifest readManifestJSON(JSONObject manifestJSON, PhoneManagerImpl phoneManagerImpl) throws Exception {


        // A fresh object is built rather than editing the cached one, so a parse that throws part
        // way leaves the cached manifest untouched, though Macros and TrackingManager changes made
        // by earlier readers stay applied.
        Manifest manifest = new Manifest();

        if (manifestJSON.has("generated")) {
            // Only the presence of "generated" is checked; the timestamp is the local parse time,
            // not the value sent, so the ttl counts from when this device parsed it. Without the
            // key, generated stays null.
            manifest.setGenerated(new Date());
        }

        // isExpired compares ttl in milliseconds; when the key is absent it stays 0.
        if (manifestJSON.has("ttl"))
            manifest.setTtl(manifestJSON.getLong("ttl"));

        if (manifestJSON.has("version"))
            manifest.setVersion(manifestJSON.getString("version"));

        if (manifestJSON.has("developer")) {

            JSONObject developerJSON = manifestJSON.getJSONObject("developer");
            Developer developer = readDeveloperNode(developerJSON);
            manifest.setDeveloper(developer);
        }

        // Privacy must be read before geo, because readGeo checks manifest.getPrivacy() to decide
        // whether it may set the location macros.
        if (manifestJSON.has("privacy")) {

            JSONObject privacyJSON = manifestJSON.getJSONObject("privacy");
            Privacy privacy = readPrivacyNode(privacyJSON, phoneManagerImpl);
            manifest.setPrivacy(privacy);
        }

        if (manifestJSON.has("vast_template_uri")) {

            String vast_template_uri = manifestJSON.getString("vast_template_uri");
            manifest.setVast_template_uri(vast_template_uri);
        }

        if (manifestJSON.has("viewability")) {

            JSONObject viewabilityJSON = manifestJSON.getJSONObject("viewability");
            ArrayList<Viewability> views = readViewabilityNode(viewabilityJSON);
            manifest.setViewability(views);
        }

        if (manifestJSON.has("monitoring")) {

            JSONObject monitorJSON = manifestJSON.getJSONObject("monitoring");
            Monitoring monitoring = readMonitoringNode(monitorJSON);
            manifest.setMonitoring(monitoring);
            // The monitoring settings reach the tracking singleton here, during parsing, before
            // the later nodes are read.
            TrackingManager.getInstance().setMonitoring(monitoring);
        }

        if (manifestJSON.has("performance")) {

            JSONObject performanceJSON = manifestJSON.getJSONObject("performance");
            Performance performance = readPerformanceNode(performanceJSON);
            manifest.setPerformance(performance);
        }

        if (manifestJSON.has("demandsources")) {

            JSONObject demandSourcesJson = manifestJSON.getJSONObject("demandsources");
            DemandSources demandSources = readDemandSources(demandSourcesJson);
            manifest.setDemandSources(demandSources);
        }

        if(manifestJSON.has("geo")){
            JSONObject geo = manifestJSON.getJSONObject("geo");
            // With no privacy node, null is passed and readGeo treats location as unrestricted.
            Geo geoNode = readGeo(geo, manifest.getPrivacy());
            manifest.setGeo(geoNode);
        }

        return manifest;
    }

    /**
     * Reads the JSONObject for the developer node in the JSONManifest passed in and stores it in a
     * Developer object.
     */
    private Developer readDeveloperNode(JSONObject developerJSON) {

        // Keys are read in order inside one try; a value of the wrong type stops reading at that
        // key, keeping the fields set before it and leaving the rest unset.
        Developer developer = new Developer();

        try {

            if (developerJSON.has("publisherid"))
                developer.setPublisherid(developerJSON.getString("publisherid"));

            if (developerJSON.has("applicationid"))
                developer.setApplicationid(developerJSON.getString("applicationid"));

            if (developerJSON.has("applicationname"))
                developer.setApplicationName(developerJSON.getString("applicationname"));

            if (developerJSON.has("active"))
                developer.setActive(developerJSON.getBoolean("active"));
        } catch (Exception e) {

        }

        return developer;
    }

    /**
     * Besides building the Privacy object, rewrites the location and device-ID macros according to
     * the flags, so each parsed privacy node changes shared macro state. The JSON key "gdpr" feeds
     * consentrequired, and either flag alone selects the restricted branch.
     */
    private Privacy readPrivacyNode(JSONObject privacyJSON, PhoneManagerImpl phoneManagerImpl) {

        Privacy privacy = new Privacy();

        try {

            if (privacyJSON.has("coppa"))
                privacy.setCoppa(privacyJSON.getBoolean("coppa"));

            if (privacyJSON.has("gdpr"))
                privacy.setConsentrequired(privacyJSON.getBoolean("gdpr"));

            if (privacy.isCoppa() || privacy.isConsentrequired()) {

                // Under COPPA or when consent is required, set latitude, longitude, cell distance,
                // and cell location obtainer time to 0
                Macros.getInstance().setLocationMacros(0.0, 0.0);
                Macros.getInstance().setAdCelLocationMacros(0.0F, 0L);
                Macros.getInstance().updateDeviceIDMacro(true, phoneManagerImpl);
            }
            else
            {
                 Macros.getInstance().updateDeviceIDMacro(false, phoneManagerImpl);

                phoneManagerImpl.getTimeAndLocationAccuracy();
            }

        } catch (Exception ex) {
            // The partly filled Privacy is still returned after a failure.
            ex.printStackTrace();
            Logger.getInstance().log("Privacy", ex.getMessage());
        }

        return privacy;
    }

    /**
     * Only the "iab" child is examined, so the list holds at most one entry; without that child it
     * is empty and the OM macro keeps whatever value it had before.
     */
    private ArrayList<Viewability> readViewabilityNode(JSONObject viewabilityJSON) {

        ArrayList<Viewability> viewabilityArrayList = new ArrayList<Viewability>();

        try {

            Viewability om = getViewabilityNode(viewabilityJSON, "iab");

            if (om != null) {
                viewabilityArrayList.add(om);

                // Set the OM macro from the node's active flag
                Macros.getInstance().setOMMacro(om.isActive());
            }
        } catch (Exception e) {

        }

        return viewabilityArrayList;
    }

    /**
     * Returns null when the key is absent or its value is not a JSON object; a wrong-typed
     * "active" or "included" instead returns the object with the fields read so far.
     */
    private Viewability getViewabilityNode(JSONObject viewabilityJSON, String key) {

        Viewability viewability = null;

        try {

            if (viewabilityJSON.has(key)) {
                JSONObject viewabilityObj = viewabilityJSON.getJSONObject(key);

                viewability = new Viewability();
                viewability.setName(key);

                if (viewabilityObj.has("active"))
                    viewability.setActive(viewabilityObj.getBoolean("active"));

                if (viewabilityObj.has("included"))
                    viewability.setIncluded(viewabilityObj.getBoolean("included"));

            }
        } catch (Exception e) {

        }

        return viewability;
    }

    /**
     * Reads the same four keys as readPerformanceNode, with the same stop-at-the-bad-key rule as
     * readDeveloperNode.
     */
    private Monitoring readMonitoringNode(JSONObject monitorJSON) {

        Monitoring monitoring = new Monitoring();

        try {


            if (monitorJSON.has("baseuri"))
                monitoring.setBaseURL(monitorJSON.getString("baseuri"));

            if (monitorJSON.has("uri_content"))
                monitoring.setUri_content(monitorJSON.getString("uri_content"));

            if (monitorJSON.has("method"))
                monitoring.setMethod(monitorJSON.getString("method"));

            if (monitorJSON.has("loglevel"))
                monitoring.setLogLevel(monitorJSON.getString("loglevel"));

        } catch (Exception e) {

        }

        return monitoring;
    }

    private Performance readPerformanceNode(JSONObject performanceJSON) {

        Performance performance = new Performance();
        try {


            if (performanceJSON.has("baseuri"))
                performance.setBaseURL(performanceJSON.getString("baseuri"));

            if (performanceJSON.has("uri_content"))
                performance.setUri_content(performanceJSON.getString("uri_content"));

            if (performanceJSON.has("method"))
                performance.setMethod(performanceJSON.getString("method"));

            if (performanceJSON.has("loglevel"))
                performance.setLogLevel(performanceJSON.getString("loglevel"));

        } catch (Exception e) {

        }


        return performance;
    }

    /**
     * workflow survives a later failure, but the list is set only after the whole array is read,
     * so one bad element (not an object, or a wrong-typed field) drops every demand source.
     * Elements keep array order, and missing fields are left unset.
     */
    private DemandSources readDemandSources(JSONObject demandSourcesNode) {

        DemandSources demandSources = new DemandSources();

        try {

            if (demandSourcesNode.has("workflow"))
                demandSources.setWorkflow(demandSourcesNode.getString("workflow"));

            if (demandSourcesNode.has("demandsource")) {

                ArrayList<DemandSource> demandSourceList = new ArrayList<DemandSource>();
                JSONArray demandArray = demandSourcesNode.getJSONArray("demandsource");

                for (int i = 0; i < demandArray.length(); i++) {

                    JSONObject demand = demandArray.getJSONObject(i);
                    DemandSource demandSource = new DemandSource();

                    if (demand.has("source"))
                        demandSource.setSource(demand.getString("source"));

                    if (demand.has("rank"))
                        demandSource.setRank(demand.getInt("rank"));

                    if (demand.has("timeout"))
                        demandSource.setTimeout(demand.getInt("timeout"));

                    if (demand.has("autofetch"))
                        demandSource.setAutofetch(demand.getBoolean("autofetch"));

                    if (demand.has("url"))
                        demandSource.setUrl(demand.getString("url"));

                    demandSourceList.add(demandSource);
                }

                // Setting the list also rebuilds the queue copy inside DemandSources.
                demandSources.setDemandSourceList(demandSourceList);
            }
        } catch (Exception e) {

        }

        return demandSources;

    }

    /**
     * getLong reads each coordinate as a whole number, so a latitude of 48.85 is stored as 48.
     */
    private Geo readGeo(JSONObject geoNode, Privacy privacy) {

        Geo geo = new Geo();

        try {

            if (geoNode.has("longitude"))
                geo.setLongitude(geoNode.getLong("longitude"));

            if (geoNode.has("latitude"))
                geo.setLatitude(geoNode.getLong("latitude"));

            // We only set the geo location if we don't already have a valid value, and never under
            // COPPA or when consent is required, where the location stays zeroed
            boolean restricted = privacy != null && (privacy.isCoppa() || privacy.isConsentrequired());
            // The check is an exact string match, so only a macro that reads "0.0" counts as
            // having no location.
            if(!restricted && Macros.getInstance().get(MacroStrings.LON).equals("0.0") && Macros.getInstance().get(MacroStrings.LAT).equals("0.0"))
            {
                Macros.getInstance().setLocationMacros(geo.getLatitude(), geo.getLongitude());
            }
        }
        catch (Exception ex){
            // Errors are only printed; the Geo with whatever was read is still returned.
            ex.printStackTrace();
        }

        return geo;
    }


    /**
     * Returns the cache without an expiry check or refresh; null until the first successful parse.
     */
    public Manifest getManifest() {

        return manifest;
    }

    /**
     * determines if the stored manifest has expired by comparing generated and ttl values.
     */
    private boolean isExpired() {

        // No cache counts as expired. Otherwise the manifest stays fresh only while the TimeUtils
        // millisecond difference between now and generated is strictly below ttl: with ttl 60000,
        // 59999 is fresh and 60000 is expired; with ttl 0, any non-negative difference is expired.
        if (manifest != null) {

            Date manifestDate = manifest.getGenerated();
            long ttl = manifest.getTtl();

            long currentTime = TimeUtils.getDateDiff(new Date(), manifestDate, TimeUnit.MILLISECONDS);

            if (currentTime < ttl) {

                return false;
            }
        }

        return true;
    }
}
