package com.belrivia.manifest.pojos;

/**
 * One entry of the manifest's demand source list; its url holds the macros filled per request.
 */
public class DemandSource {

    private String source;
    /**
     * rank, timeout and autofetch are only set here, as the manifest is parsed.
     */
    private int rank;
    private int timeout;
    private boolean autofetch;
    /**
     * Only url has a getter. Its macros, such as %PRODUCT%, are filled in a copy for each request.
     */
    private String url;

    public void setSource(String source) {
        this.source = source;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setAutofetch(boolean autofetch) {
        this.autofetch = autofetch;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
