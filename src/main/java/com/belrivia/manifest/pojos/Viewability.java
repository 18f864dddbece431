package com.belrivia.manifest.pojos;

/**
 * One viewability vendor of the manifest; an active "iab" entry turns Open Measurement on.
 */
public class Viewability {

    private String name;
    /**
     * Defaults to false, so an entry without this flag does not turn Open Measurement on.
     */
    private boolean active;
    private boolean included;

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setIncluded(boolean included) {
        this.included = included;
    }
}
