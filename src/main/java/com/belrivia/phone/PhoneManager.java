/*
 * Declares the device, app, SDK, user-agent and advertising-ID queries that a phone information
 * provider answers.
 */
package com.belrivia.phone;

import com.belrivia.phone.pojos.AppInfo;
import com.belrivia.phone.pojos.DeviceInfo;
import com.belrivia.phone.pojos.SDKInfo;

public interface PhoneManager {

    public String getUserAgent();

	public String getDeviceId();
	
	public boolean isLimitAdTrackingEnabled();
	
	public AppInfo getAppInfo(String appID);
	
	public SDKInfo getSDKInfo();
	
	public DeviceInfo getDeviceInfo();
}
