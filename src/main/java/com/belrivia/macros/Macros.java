/*
 * Process-wide store of macro values that fill tracking URL templates. Setters copy app, device,
 * privacy, location and feature facts into a ConcurrentHashMap keyed by MacroStrings tokens, and
 * TrackingManager reads them back through getMap and get. Reads refresh the random and timestamp
 * entries, so those never carry an earlier value. setAppInfo also creates a new session id, so
 * each call to it starts a new session.
 */
package com.belrivia.macros;

import android.os.Build;

import com.belrivia.logging.SDKVersion;
import com.belrivia.phone.PhoneManagerImpl;
import com.belrivia.phone.pojos.AppInfo;
import com.belrivia.phone.pojos.DeviceInfo;
import com.belrivia.utils.TimeUtils;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Macros {

    private static Macros instance = null;
    private ConcurrentHashMap<String, String> macrosMap = new ConcurrentHashMap<String, String>();

    /**
     * Created lazily; synchronized so concurrent first calls share one instance.
     */
    public static synchronized Macros getInstance() {
        if (instance == null) {
            instance = new Macros();
        }
        return instance;
    }

    public void setAppInfo(AppInfo appInfo, String appID) {
        // A new random UUID on every call replaces any earlier session id.
        macrosMap.put(MacroStrings.SESSION_ID, initSessionID());
        macrosMap.put(MacroStrings.PACKAGE_ID, appInfo.getPackageName());
        macrosMap.put(MacroStrings.APP_NAME, appInfo.getName());
        macrosMap.put(MacroStrings.APP_VERSION, appInfo.getVersion());
        // ConcurrentHashMap rejects null values, so appID and each appInfo getter must return
        // non-null, or put throws NullPointerException.
        macrosMap.put(MacroStrings.APP_ID, appID);

        macrosMap.put(MacroStrings.SDK_VERSION, SDKVersion.LIBRARY_VERSION);//put string SDKVersion
        macrosMap.put(MacroStrings.SDK_BUILD_VERSION, SDKVersion.LIBRARY_BUILD_VERSION);
        // SDK_BUILD_VERSION and SDK_BUILD_NUM both get the build string "003".
        macrosMap.put(MacroStrings.SDK_BUILD_NUM, SDKVersion.LIBRARY_BUILD_VERSION);

        // Resets PROPERTY and ZONE, so any property set earlier is replaced.
        setPropertyMacro();
    }

    /**
     * generate session id
     *
     * @return new session id
     */
    private String initSessionID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    public void setDeviceInfo(DeviceInfo deviceInfo, PhoneManagerImpl phoneManagerImpl) {
        // Fixed value; it does not come from deviceInfo.
        macrosMap.put(MacroStrings.OS, "Android");
        macrosMap.put(MacroStrings.OS_VERSION, deviceInfo.getOsVersion());
        macrosMap.put(MacroStrings.CONN_TYPE, deviceInfo.getConnectionType());
        macrosMap.put(MacroStrings.CARRIER, deviceInfo.getCarrierName());
        // Taken from android.os.Build directly, unlike the other fields, which come from
        // deviceInfo.
        macrosMap.put(MacroStrings.MANU, Build.MANUFACTURER);
        macrosMap.put(MacroStrings.MODEL, deviceInfo.getDeviceModel());
        // The numeric screen size is stored as a decimal string, for example 1920 becomes "1920".
        macrosMap.put(MacroStrings.SCREEN_HEIGHT, String.valueOf(deviceInfo.getScreenHeight()));
        macrosMap.put(MacroStrings.SCREEN_WIDTH, String.valueOf(deviceInfo.getScreenWidth()));
        macrosMap.put(MacroStrings.DEVICE_ID, phoneManagerImpl.getDeviceId());
        // Stored as "true" or "false".
        macrosMap.put(MacroStrings.TRACK_FLAG, String.valueOf(phoneManagerImpl.isLimitAdTrackingEnabled()));
        macrosMap.put(MacroStrings.USER_AGENT, phoneManagerImpl.getUserAgent());
        macrosMap.put(MacroStrings.LANG, Locale.getDefault().getLanguage());
    }

    public void updateDeviceIDMacro(boolean coppaEnabled, PhoneManagerImpl phoneManagerImpl) {
        // With COPPA on, the stored device id is replaced by a fixed placeholder id; with it off,
        // the id is fetched again from phoneManagerImpl.
        if (coppaEnabled) {
            macrosMap.put(MacroStrings.DEVICE_ID, "00000000-0000-0000-0000-000000000000");
            macrosMap.put(MacroStrings.COPPA, "true");
        } else {
            macrosMap.put(MacroStrings.DEVICE_ID, phoneManagerImpl.getDeviceId());
            macrosMap.put(MacroStrings.COPPA, "false");
        }
    }

    public void setOMMacro(boolean enable) {
        macrosMap.put(MacroStrings.OM, String.valueOf(enable));
    }

    public boolean isOMEnabled() {
        String enable = getInstance().get(MacroStrings.OM);
        // A missing or empty value gives false; otherwise Boolean.valueOf gives true only for
        // "true", ignoring case.
        return enable != null && !enable.isEmpty() ? Boolean.valueOf(enable) : false;
    }

    public void setPropertyMacro() {
        macrosMap.put(MacroStrings.PROPERTY, "");
        macrosMap.put(MacroStrings.ZONE, "");
    }

    /**
     * @param propertyMacro propertyMacro
     */
    public void setPropertyMacro(String propertyMacro) {
        macrosMap.put(MacroStrings.PROPERTY, propertyMacro);
    }

    /**
     * @return Macro maps hash map
     */
    public Map<String, String> getMap() {
        // The RAND entry is refreshed before the live map is returned, and TrackingManager
        // iterates the returned map directly.
        macrosMap.put(MacroStrings.RAND, random());
        return macrosMap;
    }

    /**
     * get method for the Macro maps
     *
     * @param type type
     * @return map value or "" if not valid field
     */
    public String get(String type) {
        String result = "";
        // A key that is not present returns an empty string and leaves RAND and TIME_STAMP as they
        // are.
        if (macrosMap.containsKey(type)) {
            // Any successful lookup rewrites RAND and TIME_STAMP, so two reads of RAND in a row
            // give different values.
            macrosMap.put(MacroStrings.RAND, random());
            macrosMap.put(MacroStrings.TIME_STAMP, TimeUtils.getEpochTime());
            if (macrosMap.get(type) != null) {
                result = macrosMap.get(type);
            }
        }
        return result;
    }

    /**
     * generate a random number
     *
     * @return random string
     */
    public static String random() {
        // Math.random() lies in [0, 1), so the product lies in [0, Long.MAX_VALUE) and longValue
        // truncates it; 0.5 gives about 4.6e18, a 19-digit non-negative number.
        Double doubleValue = Math.random() * (Long.MAX_VALUE);
        return doubleValue.longValue() + "";
    }

    public void setLocationMacros(double lat, double lon) {
        // Double.toString format, so 51.5 is stored as "51.5".
        macrosMap.put(MacroStrings.LAT, Double.toString(lat));
        macrosMap.put(MacroStrings.LON, Double.toString(lon));
    }

    public void setAdCelLocationMacros(float locationAccuracy, long locationAge) {
        String locationAccuracyString = null;
        String locationAgeString = null;
        // Values of zero or less are stored as an empty string; accuracy 12.5 becomes "12.5".
        if (locationAccuracy <= 0) {
            locationAccuracyString = "";
        } else {
            locationAccuracyString = Float.toString(locationAccuracy);
        }
        if (locationAge <= 0) {
            locationAgeString = "";
        } else {
            locationAgeString = Long.toString(locationAge);
        }
        macrosMap.put(MacroStrings.LOC_ACC, locationAccuracyString);
        macrosMap.put(MacroStrings.LOC_AGE, locationAgeString);
    }
}
