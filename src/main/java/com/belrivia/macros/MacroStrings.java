/*
 * Percent-wrapped placeholder tokens that tracking URL templates contain and that Macros maps to
 * live values. The three arrays group related tokens. TrackingManager's first pass replaces every
 * token that has a map entry; its second pass walks only AD_FIELDS.
 */
package com.belrivia.macros;

/**
 * Contains the macro strings of any field size.
 */
public class MacroStrings {

    // APP RELATED
    public static final String SESSION_ID = "%SESSION_ID%";
    /**
     * Filled from the app's package name in Macros.setAppInfo.
     */
    public static final String PACKAGE_ID = "%PACKAGE_ID%";
    public static final String APP_NAME = "%APP_NAME%";
    public static final String APP_VERSION = "%APP_VERSION%";
    /**
     * Set to "true" or "false" by Macros.updateDeviceIDMacro, together with DEVICE_ID.
     */
    public static final String COPPA = "%COPPA%";
    public static final String IAS = "%IAS%";
    public static final String MOAT = "%MOAT%";
    /**
     * Receives the same build value as SDK_BUILD_VERSION in setAppInfo.
     */
    public static final String SDK_BUILD_NUM = "%SDK_BUILD_NUM%";

    /**
     * Listed last in AD_FIELDS, so the second replacement pass removes it from a URL when no value
     * is stored.
     */
    public static final String DFP_URL = "%DFP_URL%";

    // DEVICE RELATED
    public static final String OS = "%OS%";
    public static final String OS_VERSION = "%OS_VERSION%";
    public static final String TRACK_FLAG = "%TRACK_FLAG%";
    public static final String CONN_TYPE = "%CONN_TYPE%";
    public static final String CARRIER = "%CARRIER%";
    public static final String MANU = "%MANU%";
    public static final String MODEL = "%MODEL%";
    /**
     * Stored by setDeviceInfo but not listed in DEVICE_FIELDS; it is still replaced, by the first
     * pass over map keys.
     */
    public static final String USER_AGENT = "%USER_AGENT%";

    // screen
    public static final String SCREEN_WIDTH = "%SCREEN_WIDTH%";
    public static final String SCREEN_HEIGHT = "%SCREEN_HEIGHT%";

    public static final String IP = "%IP%";
    public static final String DEVICE_ID = "%DEVICE_ID%";
    public static final String DEVICE_ORI = "%DEVICE_ORI%";
    public static final String DEVICE_RES = "%DEVICE_RES%";

    public static final String SDK_VERSION = "%SDK_VERSION%";
    public static final String SDK_BUILD_VERSION = "%SDK_BUILD_VERSION%";
    public static final String APP_ID = "%APP_ID%";
    public static final String PROPERTY = "%PROPERTY%";
    public static final String PROPERTY_ID = "%PROPERTY_ID%";
    public static final String ZONE = "%ZONE%";
    public static final String ZONE_ID = "%ZONE_ID%";
    public static final String CRID = "%CRID%";
    public static final String ORDID = "%ORDID%";
    public static final String ADVERTISER_ID = "%ADVERTISER_ID%";
    public static final String LINE_ITEM_ID = "%LINE_ITEM_ID%";
    public static final String PLATFORM = "%PLATFORM%";
    public static final String VIDEO_DURATION = "%VIDEO_DURATION%";
    public static final String VALUE = "%VALUE%";
    /**
     * Replaced last and through replaceAll, so it is read as a regular expression; percent signs,
     * letters and the underscore have no special meaning there, so it matches literally.
     */
    public static final String EVENT_NAME = "%EVENT_NAME%";
    public static final String TRACKER_TYPE = "%TRACKER_TYPE%";
    /**
     * Rewritten by Macros.get on every lookup of a key that is present, and by getMap, so it
     * changes between reads.
     */
    public static final String RAND = "%RAND%";
    /**
     * Refreshed with the current epoch time on every successful Macros.get lookup.
     */
    public static final String TIME_STAMP = "%TIME_STAMP%";
    public static final String TIME_ZONE = "%TIME_ZONE%";

    public static final String HEADER_BIDDING = "%HEADER_BIDDING%";

    public static final String LAT = "%LAT%";
    /**
     * The constant name is LON, while the token text is %LONG%.
     */
    public static final String LON = "%LONG%";

    //AdCel Location macros
    public static final String LOC_ACC = "%LOC_ACC%";
    /**
     * Set by setAdCelLocationMacros; an age of zero or less is stored as an empty string.
     */
    public static final String LOC_AGE = "%LOC_AGE%";
    
    public static final String OM = "%OM%";

	/**
	 * Filled from the default Locale's language code in setDeviceInfo.
	 */
	public final static String LANG = "%LANG%";

	// ad markup size
    public final static String AD_SIZE = "%AD_SIZE%";

    /**
     * These tokens are set by setAppInfo and replaced through TrackingManager's first pass over
     * map keys.
     */
    public static final String[] APP_FIELDS = {SESSION_ID,
            PACKAGE_ID,
            APP_NAME,
            APP_VERSION};

    /**
     * The tokens setDeviceInfo stores, except USER_AGENT and LANG.
     */
    public static final String[] DEVICE_FIELDS = {MacroStrings.OS,
            MacroStrings.OS_VERSION,
            MacroStrings.CONN_TYPE,
            MacroStrings.CARRIER,
            MacroStrings.MANU,
            MacroStrings.MODEL,
            MacroStrings.SCREEN_HEIGHT,
            MacroStrings.SCREEN_WIDTH,
            MacroStrings.DEVICE_ID,
            MacroStrings.TRACK_FLAG};

    /**
     * TrackingManager replaces any token in this list that is still in the URL after the first
     * pass with its stored value, or with an empty string if it has none.
     */
    public static final String[] AD_FIELDS = {MacroStrings.APP_ID,
            MacroStrings.PROPERTY,
            MacroStrings.PROPERTY_ID,
            MacroStrings.ZONE,
            MacroStrings.ZONE_ID,
            MacroStrings.CRID,
            MacroStrings.ORDID,
            MacroStrings.LINE_ITEM_ID,
            MacroStrings.PLATFORM,
            MacroStrings.VIDEO_DURATION,
            MacroStrings.VALUE,
            MacroStrings.TRACKER_TYPE,
            MacroStrings.RAND,
            MacroStrings.TIME_ZONE,
            MacroStrings.TIME_STAMP, MacroStrings.VALUE, MacroStrings.ADVERTISER_ID, DFP_URL};
}
