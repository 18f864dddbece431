/*
 * Holds the manifest's monitoring settings; only baseURL and uri_content can be read back.
 */
package com.belrivia.manifest.pojos;

/**
 * The manifest's monitoring node: tracking events go to baseURL + uri_content.
 */
public class Monitoring {

    private String baseURL;
    private String uri_content;
    private String method;
    private String logLevel;

    public String getBaseURL() {
        return baseURL;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public String getUri_content() {
        // Gives "" for an unset value, so a caller can join it to baseURL without a null check.
        return uri_content != null ? uri_content : "";
    }

    public void setUri_content(String uri_content) {
        this.uri_content = uri_content;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }
}
