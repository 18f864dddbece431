package com.belrivia.phone.pojos;

/**
 * Version and build of this SDK.
 */
public class SDKInfo {

    private String version;
    /**
     * The build is kept as text here, unlike AppInfo's int build.
     */
    private String build;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setBuild(String build) {
        this.build = build;
    }
}
