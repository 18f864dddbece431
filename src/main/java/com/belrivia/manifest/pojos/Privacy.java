/*
 * Holds two privacy flags, both false by default; consentrequired comes from the JSON key "gdpr",
 * and either flag restricts location and device-ID macros.
 */
package com.belrivia.manifest.pojos;

public class Privacy {

    private boolean coppa;
    private boolean consentrequired;

    public boolean isCoppa() {
        return coppa;
    }

    public void setCoppa(boolean coppa) {
        this.coppa = coppa;
    }

    public boolean isConsentrequired() {
        return consentrequired;
    }

    public void setConsentrequired(boolean consentrequired) {
        this.consentrequired = consentrequired;
    }
}
