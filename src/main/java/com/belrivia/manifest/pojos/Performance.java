/*
 * Holds the manifest's performance settings; it has setters only, so the values stored here cannot
 * be read back through this class.
 */
package com.belrivia.manifest.pojos;

/**
 * The manifest's performance node.
 */
public class Performance {

    private String baseURL;
    private String uri_content;
    private String method;
    private String logLevel;

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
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
