/*
 * Holds a phone's system, hardware, network and screen details in mutable fields that are filled
 * through setters and read back through getters, or all at once as a JSON object via toJson. Four
 * text getters swap an unset value for an empty string. toJson reads the raw fields, so the same
 * unset value looks different depending on which path reads it.
 */
package com.belrivia.phone.pojos;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo implements Serializable {

    private String systemName;
    private String osVersion;
    private String deviceType;
    private String deviceModel;
    private String carrierName;//Phone Carrier name
    private String connectionType;//Network Connection type
    private String screenSize;
    /**
     * Screen height and width stay 0 until set, and toJson always writes them as numbers.
     */
    private int screenHeight;
    private int screenWidth;
    private String orientation;

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getOsVersion() {

        // Null becomes "" so callers can concatenate or compare without a null check;
        // getSystemName, getDeviceType, getScreenSize and getOrientation give no such fallback.
        return osVersion != null ? osVersion : "";
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceModel() {

        return deviceModel != null ? deviceModel : "";
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getCarrierName() {
        return carrierName != null ? carrierName : "";
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getConnectionType() {
        return connectionType != null ? connectionType : "";
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    /**
     * Reads fields directly rather than through getters, so an unset string is not written as "":
     * org.json's put with a null value drops the key. Example: with only osVersion set to "14",
     * the result lacks systemName and holds osVersion "14", screenWidth 0 and screenHeight 0.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("systemName", systemName);
        jsonObject.put("osVersion", osVersion);
        jsonObject.put("deviceType", deviceType);
        jsonObject.put("deviceModel", deviceModel);
        jsonObject.put("carrierName", carrierName);
        jsonObject.put("connectionType", connectionType);
        jsonObject.put("screenSize", screenSize);
        jsonObject.put("screenWidth", screenWidth);
        jsonObject.put("screenHeight", screenHeight);
        jsonObject.put("orientation", orientation);
        return jsonObject;
    }
}
