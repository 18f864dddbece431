/*
 * Gathers device, app, SDK, network, location and advertising-ID facts from an Android Context and
 * hands them to the shared Macros singleton or to a JSON body. getAppInfo, getSDKInfo and
 * getDeviceInfo each build their object once and cache it in a field. getAppInfo and getDeviceInfo
 * push their values into Macros on that first build. Later calls return the cached objects even if
 * the device state has changed. The advertising-ID methods and most helpers catch failures and
 * return fixed defaults such as an empty string, 0, None or a fixed ID string.
 * makeManifestPostBody assembles these values into a nested JSON object.
 */
package com.belrivia.phone;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.belrivia.logging.Logger;
import com.belrivia.logging.SDKVersion;
import com.belrivia.macros.Macros;
import com.belrivia.phone.pojos.AppInfo;
import com.belrivia.phone.pojos.DeviceInfo;
import com.belrivia.phone.pojos.SDKInfo;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONObject;

public class PhoneManagerImpl implements PhoneManager {

    /**
     * Every lookup goes through this context; getScreenDPI is the only method that checks it for
     * null.
     */
    private Context context;
    /**
     * Cached results, each filled on the first call of its getter and never cleared.
     */
    private SDKInfo sdkInfo;
    private DeviceInfo deviceInfo;
    private AppInfo appInfo;
    /**
     * Not a cache: getUserAgent overwrites it on every call.
     */
    private String userAgent;

    public PhoneManagerImpl(Context context) {
        this.context = context;
    }
    
    @Override
    public String getUserAgent() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                userAgent = WebSettings.getDefaultUserAgent(context.getApplicationContext());
            } else {
                WebView webViewForUA = new WebView(context.getApplicationContext());
                userAgent = webViewForUA.getSettings().getUserAgentString();
                webViewForUA.destroy();
                }
        } catch (Exception e) {
            userAgent = "";
        }
        return userAgent;
    }

	/**
	 * Returns the advertising ID from Google Play Services. It returns the fixed ID string when
	 * getAdInfo gives null, when the library classes are absent, or when anything throws.
	 */
	@Override
	public String getDeviceId() {
		try{
			AdvertisingIdClient.Info adInfo = getAdInfo();
            if(adInfo==null){
                return "00000000-0000-0000-0000-000000000000";
            }
    	    return adInfo.getId();
		} catch(NoClassDefFoundError e){
			//Google Play Services are not added to the project
			return "00000000-0000-0000-0000-000000000000";
		} catch (Exception e) 
		{
			return "00000000-0000-0000-0000-000000000000";
		}
	}
	
	/**
	 * A null ad info from getAdInfo answers true, while a missing library or any other exception
	 * answers false.
	 */
	@Override
	public boolean isLimitAdTrackingEnabled() {
		try {
			AdvertisingIdClient.Info adInfo = getAdInfo();
            if(adInfo==null){
                return true;
            }
			return adInfo.isLimitAdTrackingEnabled();
		} catch(NoClassDefFoundError e){
			//Google Play Services are not added to the project
			return false;
		} catch (Exception e) {
			Logger.getInstance().log("EXCEPTION", e.getLocalizedMessage());
		}
		return false;
	}
	
	/**
	 * appID is used only on the first call, when the info is built and passed to Macros; later
	 * calls with a different appID return the first result unchanged. The location macros are set
	 * to 0, 0 at that point.
	 */
	@Override
	public AppInfo getAppInfo(String appID) {
		if(appInfo == null) {
			appInfo = new AppInfo();
			appInfo.setName(getAppName());
            appInfo.setPackageName(getPackageName());
			appInfo.setVersion(getAppVersion());
			appInfo.setBuild(getAppBuild());
            Macros.getInstance().setAppInfo(appInfo, appID);
            Macros.getInstance().setLocationMacros(0, 0);
		}
		
		return appInfo;
	}

	/**
	 * Copies the library version constants once; later calls return the same object.
	 */
	@Override
	public SDKInfo getSDKInfo() {
		if(sdkInfo == null) {
			sdkInfo = new SDKInfo();
			sdkInfo.setVersion(SDKVersion.LIBRARY_VERSION);
			sdkInfo.setBuild(SDKVersion.LIBRARY_BUILD_VERSION);
		}
		
		return sdkInfo;
	}

	/**
	 * Screen size is built from the width and height just stored, for example 1080 and 1920 give
	 * 1080x1920, or 0x0 if the display lookup failed. Macros receives this object together with
	 * this manager.
	 */
	@Override
	public DeviceInfo getDeviceInfo() {
		if(deviceInfo == null) {
			deviceInfo = new DeviceInfo();
			deviceInfo.setSystemName("Android OS");
			deviceInfo.setOsVersion(Build.VERSION.RELEASE);
			deviceInfo.setDeviceType(Build.PRODUCT);
			deviceInfo.setDeviceModel(Build.MODEL);
			deviceInfo.setCarrierName(getCarrierName());
			deviceInfo.setScreenWidth(getScreenWidth());
			deviceInfo.setScreenHeight(getScreenHeight());
            deviceInfo.setScreenSize(deviceInfo.getScreenWidth() + "x" + deviceInfo.getScreenHeight());
            deviceInfo.setConnectionType(getConnectionType());
            deviceInfo.setOrientation(getScreenOrientation());
            Macros.getInstance().setDeviceInfo(deviceInfo, this);
		}
		
		return deviceInfo;
	}
	
	/**
	 * Returns an empty string only when the telephony service is unavailable; otherwise it returns
	 * the operator name as reported.
	 */
	public String getCarrierName(){
		TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
	    if (telephonyManager == null) {
	      return "";
	    }
	    return telephonyManager.getNetworkOperatorName();
	}
	
	/**
	 * Below API 13 the deprecated Display.getHeight is used; from API 13 getSize fills a Point.
	 * Any failure, or a null display, leaves 0.
	 */
	@SuppressWarnings("deprecation")
	private int getScreenHeight() {
		int value = 0;
		try {
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			if (display != null)
			  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                  value = display.getHeight();
              }
			  else 
			  {
			    Point point = new Point();
			    display.getSize(point);
			    value = point.y;
			  }
		}
		catch (Exception ex) {
		}
		return value;	
	}

	/**
	 * Mirrors getScreenHeight, reading the x of the same Point.
	 */
	@SuppressWarnings("deprecation")
	private int getScreenWidth() {
		int value = 0;
		try {
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			if (display != null)
			  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                  value = display.getWidth();
              }
			  else 
			  {
			    Point point = new Point();
			    display.getSize(point);
			    value = point.x;
			  }
		}
		catch (Exception ex) {
		}
		return value;	
	}
	
	/**
	 * Only ORIENTATION_PORTRAIT maps to portrait; landscape, square and undefined all report
	 * landscape, and a failure gives an empty string.
	 */
	private String getScreenOrientation() {
        String retVal = null;
        try{
            int orientation = context.getResources().getConfiguration().orientation;
            if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            	retVal = "portrait";
            }
            else {
            	retVal = "landscape";
            }
        }catch(Exception e){
        	retVal = "";
        }
        return retVal;
	}
	
	/**
	 * With no label resource (labelRes 0) the plain label is used; if that is null too, the
	 * exception path returns an empty string.
	 */
	public String getAppName(){
		try {
			ApplicationInfo applicationInfo = context.getApplicationInfo();
			int stringId = applicationInfo.labelRes;
			return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
		} catch (Exception ex) {
			return "";
		}
	}
	
	public String getPackageName(){
		try {
			return context.getPackageName();
		} catch (Exception ex) {
			return "";
		}
	}
	
	/**
	 * versionName is null if the manifest omits it; a failed lookup returns an empty string.
	 */
	public String getAppVersion(){
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pInfo.versionName;
		} catch (Exception ex) {
			return "";
		}
	}
	
	/**
	 * Same package lookup as getAppVersion, but it returns the integer versionCode, or 0 when the
	 * lookup fails.
	 */
	public int getAppBuild(){
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pInfo.versionCode;
		} catch (Exception ex) {
			return 0;
		}
	}
	
	/**
	 * Blocks on Google Play Services. The library throws IllegalStateException on the main thread;
	 * that is not caught here and reaches the callers' generic handlers. Returns null when the
	 * library is missing, reports itself unavailable or in need of repair, or hits an IO error.
	 */
	private AdvertisingIdClient.Info getAdInfo() {
		try {
			return AdvertisingIdClient.getAdvertisingIdInfo(context);
		} catch(NoClassDefFoundError e){
			//Google Play Services are not added to the project
            return null;
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
        } catch (IOException e) {
			e.printStackTrace();
        }

        return null;
    }

    /**
     * Any active network that is not Wi-Fi, such as mobile or Ethernet, is reported as Carrier; no
     * active network, or any failure, gives None.
     */
    private String getConnectionType(){
        String value;
        try {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = conMgr.getActiveNetworkInfo();
            if (nInfo == null) {
                value = "None";
            } else {
                int netType = nInfo.getType();
                if (netType==ConnectivityManager.TYPE_WIFI) {
                    value = "WiFi";
                } else {
                    value = "Carrier";
                }
            }
        } catch (Exception e){
            value = "None";
        }
        return value;
    }

    /**
     * Needs coarse or fine location permission and reads only the network provider's last known
     * fix, so no new location request is made. Without permission, with no cached fix (the null
     * Location throws inside the try), or on any failure, it returns 0.
     */
    private double getLat(){
        try {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", context.getPackageName()) == PackageManager.PERMISSION_GRANTED
                    || pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
                Location l =  lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                return l.getLatitude();
            }
            return 0;
        } catch (Exception e){
            return 0;
        }
    }

    /**
     * Same checks and source as getLat, returning longitude; each call repeats the lookup, so the
     * two values come from separate reads.
     */
    private double getLon(){
        try {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", context.getPackageName()) == PackageManager.PERMISSION_GRANTED
                    || pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
                Location l =  lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                return l.getLongitude();
            }
            return 0;
        } catch (Exception e){
            return 0;
        }
    }

    /**
     * Pushes the fix's accuracy and time, then latitude and longitude, into Macros; without either
     * permission, all four are set to 0.
     */
    public void getTimeAndLocationAccuracy(){
            PackageManager pm = context.getPackageManager();

            if (pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", context.getPackageName()) == PackageManager.PERMISSION_GRANTED
                    || pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", context.getPackageName()) == PackageManager.PERMISSION_GRANTED)
            {
                LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
                Location l =  lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                float accuracy = l.getAccuracy();
                long time = l.getTime();
                Macros.getInstance().setAdCelLocationMacros(accuracy, time);
                Macros.getInstance().setLocationMacros(getLat(), getLon());
            }
            else {
                Macros.getInstance().setAdCelLocationMacros(0, 0);
                Macros.getInstance().setLocationMacros(0, 0);
         }
    }

    /**
     * Returns the density in dots per inch as a string, for example 480, or an empty string when
     * no context was given.
     */
    public String getScreenDPI(){
        if(context ==null){
            return "";
        }
        return context.getResources().getDisplayMetrics().densityDpi+"";

    }

	/**
	 * Any JSON error returns the object as filled so far.
	 */
	public JSONObject makeManifestPostBody(boolean adtrackingenabled){
		// The top level holds version, sdk and the nested device_info.
		JSONObject manifestJSON = new JSONObject();
		 try {
		 manifestJSON.put("version", SDKVersion.LIBRARY_VERSION);
        manifestJSON.put("sdk", SDKVersion.LIBRARY_WHOLE_VERSION);
        JSONObject device_infoJSON = new JSONObject();
        device_infoJSON.putOpt("public_ip_address", "");
        device_infoJSON.putOpt("package_name", getPackageName());


        device_infoJSON.putOpt("system_API", String.valueOf(Build.VERSION.SDK_INT));
        device_infoJSON.putOpt("system_name", "Android");
        device_infoJSON.putOpt("system_version", Build.VERSION.RELEASE);
        device_infoJSON.putOpt("model", Build.MODEL);
        // The advertising ID is looked up only when adtrackingenabled is true.
        if(adtrackingenabled){
            device_infoJSON.putOpt("UID", getDeviceId());
        }else{
            device_infoJSON.putOpt("UID", "00000000-0000-0000-0000-000000000000");
        }
        // trk comes from the live limit-ad-tracking check, whatever the adtrackingenabled
        // argument.
        device_infoJSON.putOpt("trk", isLimitAdTrackingEnabled());
        // screen_size is the fixed text normal here, not the pixel size that getDeviceInfo builds.
        device_infoJSON.putOpt("screen_size", "normal");
        device_infoJSON.putOpt("screen_DPI", getScreenDPI());
        device_infoJSON.putOpt("carrier", getCarrierName());
        device_infoJSON.putOpt("connection_type", getConnectionType());
        device_infoJSON.putOpt("language", Locale.getDefault().getLanguage());
        device_infoJSON.putOpt("manufacturer", Build.MANUFACTURER);
        // Each coordinate is read separately, and 0 goes in when permission or a cached fix is
        // missing.
        device_infoJSON.putOpt("latitude", getLat());
        device_infoJSON.putOpt("longitude", getLon());
        manifestJSON.put("device_info", device_infoJSON);
		 }
		 catch(Exception ex)
		 {
			 return manifestJSON;
		 }
		 return manifestJSON;
	}
}
