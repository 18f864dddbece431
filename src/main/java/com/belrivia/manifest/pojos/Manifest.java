/*
 * Holds one parsed manifest: the timing fields that decide expiry and the nodes read from the
 * JSON. Apart from getVersion, which returns an empty string when unset, each getter returns the
 * stored value, which may be null.
 */
package com.belrivia.manifest.pojos;

import java.util.ArrayList;
import java.util.Date;

public class Manifest {

    /**
     * Set to the local parse time, not a value from the JSON, and compared with ttl to judge
     * expiry.
     */
    private Date generated;
    /**
     * Lifetime in milliseconds counted from generated; 0 when the JSON has none.
     */
    private long ttl;
    private String version;
    private Developer developer;
    /**
     * Read by the geo step during parsing and by the next request to decide its consent flag.
     */
    private Privacy privacy;
    /**
     * Holds at most the single "iab" entry when filled by ManifestImpl.
     */
    private ArrayList<Viewability> viewability;
    private Monitoring monitoring;
    private Performance performance;
    private String vast_template_uri;
    private Geo geo;

    private DemandSources demandSources;

    public Date getGenerated() {

        return generated;
    }

    public void setGenerated(Date generated) {

        this.generated = generated;
    }

    public long getTtl() {

        return ttl;
    }

    public void setTtl(long ttl) {

        this.ttl = ttl;
    }

    public String getVersion() {

        return version != null ? version : "";
    }

    public void setVersion(String version) {

        this.version = version;
    }

    public Developer getDeveloper() {

        return developer;
    }

    public void setDeveloper(Developer developer) {

        this.developer = developer;
    }

    public Privacy getPrivacy() {

        return privacy;
    }

    public void setPrivacy(Privacy privacy) {

        this.privacy = privacy;
    }

    public ArrayList<Viewability> getViewability() {

        return viewability;
    }

    public void setViewability(ArrayList<Viewability> viewability) {

        this.viewability = viewability;
    }

    public String getVast_template_uri() {

        return vast_template_uri;
    }

    public void setVast_template_uri(String vast_template_uri) {

        this.vast_template_uri = vast_template_uri;
    }

    public Monitoring getMonitoring() {

        return monitoring;
    }

    public void setMonitoring(Monitoring monitoring) {

        this.monitoring = monitoring;
    }

    public DemandSources getDemandSources() {

        return demandSources;
    }

    public void setDemandSources(DemandSources demandSources) {

        this.demandSources = demandSources;
    }

    public void setPerformance(Performance performance) {

        this.performance = performance;
    }

    public Performance getPerformance(){

        return performance;
    }

    public Geo getGeo(){

        return geo;
    }

    public void setGeo(Geo geo){
        this.geo=geo;
    }

}
