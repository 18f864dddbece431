package com.belrivia.manifest.pojos;

/**
 * The manifest's geo node, used for the location macros when no location is known.
 */
public class Geo {

    /**
     * Both default to 0.0, so a node without these fields yields 0, 0 as the fallback location.
     */
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
