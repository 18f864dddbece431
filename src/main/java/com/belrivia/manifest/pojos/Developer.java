/*
 * Holds the fields read from a manifest's developer node. The publisher ID, application ID and
 * application name getters return an empty string instead of null when unset, while getNetwork
 * returns null as is.
 */
package com.belrivia.manifest.pojos;

public class Developer {

    private String publisherid;
    private String applicationid;
    private String applicationName;
    private String network;
    private boolean active;

    public String getPublisherid() {

        return publisherid != null ? publisherid : "";
    }

    public void setPublisherid(String publisherid) {

        this.publisherid = publisherid;
    }

    public String getApplicationid() {

        return applicationid != null ? applicationid : "";
    }

    public void setApplicationid(String applicationid) {

        this.applicationid = applicationid;
    }

    public String getApplicationName() {

        return applicationName != null ? applicationName : "";
    }

    public void setApplicationName(String applicationName) {

        this.applicationName = applicationName;
    }

    public void setNetwork(String network) {

        this.network = network;
    }

    public String getNetwork() {

        return network;
    }

    public boolean isActive() {

        // False unless set, since the field takes the boolean default and the reader only sets it
        // when the "active" key is present.
        return active;
    }

    public void setActive(boolean active) {

        this.active = active;
    }

}
