/*
 * Shows a full-screen ad creative in an AdWebView and passes lifecycle, orientation, volume and
 * device data to the page as javascript calls on MBRIX. onCreate reads the ad and zone from the
 * intent extras, builds the layout, starts the volume observer and open-measurement helper, then
 * loads the creative. If any piece is missing, the activity closes at once. The shared
 * FullScreenAd instance is the host to notify: close() tears everything down, reports any reward
 * and the close through it, then nulls the field so later calls do no more. vibrateDevice,
 * setBackButtonEnabled, setRewarded, beginOM, setVolumeForJS and sendDeviceData are public entry
 * points for code that holds this activity.
 */
package com.belrivia.activities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belrivia.activities.viewability.OpenMeasurement;
import com.belrivia.activities.viewability.VolumeContentObserver;
import com.belrivia.activities.webview.AdWebView;
import com.belrivia.ad.pojos.Ad;
import com.belrivia.api.FullScreenAd;
import com.belrivia.logging.TrackingEvents;
import com.belrivia.logging.TrackingManager;
import com.belrivia.macros.Macros;
import com.belrivia.utils.Utils;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class AdViewActivity extends Activity {

	private Ad ad;
	private AdWebView webView;
	private FullScreenAd fullScreenAd;
	private String zone;
	private boolean rewarded;
	private FrameLayout rootLayout;
	private RelativeLayout relativeLayout;
	private boolean backButtonEnabled;
	private OpenMeasurement openMeasurement;
	private VolumeContentObserver volumeContentObserver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		
		// The host reference comes from a static field, not the intent. If it is null there is
		// nobody to report to, so the activity closes before reading any extras, and close() then
		// only finishes because its teardown is guarded by this field.
		fullScreenAd = FullScreenAd.FULLSCREENADVIEW;

		if(fullScreenAd == null) {
			close();
			return;
		}
		 
		if(bundle != null) {
			// An ad parcel and a "zone" extra are both required; each missing piece takes one of
			// the else branches below and closes the activity.
			if(bundle.getParcelable("ad") != null) {
				ad = bundle.getParcelable("ad");
				
				if(getIntent().hasExtra("zone")) {
					zone = getIntent().getStringExtra("zone");
					 
					if(webView == null) {
						createUI();
						 
						// The observer is created with this activity and registered before the
						// creative loads; close() unregisters it.
						volumeContentObserver = new VolumeContentObserver(new Handler(), this);
						volumeContentObserver.registerService();
						
						openMeasurement = new OpenMeasurement(Macros.getInstance().isOMEnabled());
						// createUI must run before this line, since it creates webView and the
						// layout that holds it.
						webView.loadCreativeWithHTML(ad.getCreative_tag(), ad.getHtml());
					}	
				}else {
					close();
				}
			}else {
				close();
			}
		}else {
			close();
		}
	}
	
	//============================== SDK UI ==============================\\
	
	/**
	 * Constructs main layout and webView
	 */
	private void createUI() {
		// Construct root frame layout
        rootLayout = new FrameLayout(getApplicationContext());
        rootLayout.setLayoutParams(Utils.createMatchParentLayoutParams());
      
        webView = new AdWebView(this);
        webView.initWebView(ad, this);
        
        
        // Relative layout containing ad layout
        relativeLayout = new RelativeLayout(getApplicationContext());
        relativeLayout.setLayoutParams(Utils.createMatchParentLayoutParams());
        rootLayout.addView(relativeLayout);

        // Make our root frame layout transparent and our ad's web view background transparent
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        
		// Only on API levels 11 through 15 is the web view switched to software rendering.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}
        
        webView.setBackgroundColor(Color.TRANSPARENT); 

        rootLayout.addView(webView);
        
        setContentView(rootLayout);
	}
	
	//============================== Activity UI ==============================\\
	
	/**
	 * {
	 * 	"method":"vibrate",
	 * 	"duration":3500
	 * }
	 * 
	 * @param duration vibration time in milliseconds
	 */
	public void vibrateDevice(long duration){
		try {
			// Check for vibrate permission
		    PackageManager pm = getPackageManager();
		    // The permission is checked against this package before the vibrator is requested.
		    // Without the permission the method does nothing, and any exception is swallowed.
		    boolean hasPerm = (pm.checkPermission(android.Manifest.permission.VIBRATE, getPackageName()) == PackageManager.PERMISSION_GRANTED);
		
		    // If we have permission, go ahead and vibrate
		    if (hasPerm) {
		    	Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		    	v.vibrate(duration);
		    }
		} catch (Exception err){
		}
	}

	/**
	 * Back closes the ad only while the back button is enabled.
	 */
	@Override
	public void onBackPressed() {
		// backButtonEnabled starts false, so back is ignored until setBackButtonEnabled(true) is
		// called.
		if(backButtonEnabled == false){
			return;
		}
		
		TrackingManager.getInstance().recordEvent(TrackingEvents.OnBackPressed);
		close();
	}
	 
	public void close() {
		// finish() is requested first. The rest of the teardown runs only while fullScreenAd is
		// still set, so a second call, such as the one from onDestroy after an earlier close, just
		// finishes again.
		finish();
		if(fullScreenAd != null) {
			
			if(openMeasurement != null){
				openMeasurement.stopSession();
			}
			
			if(rootLayout != null){
				rootLayout.removeAllViews();
				
				if(rootLayout.getParent() != null){
					((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
				}
				
				if(rootLayout.getParent() != null){
					((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
				}
			}
			
			if(volumeContentObserver != null){
				volumeContentObserver.unregisterService();
			}

			// After setRewarded(true), onRewarded reaches the host before onAdClosed, both with
			// the zone read from the intent.
			if(rewarded) {
				fullScreenAd.getVerveFullScreen().onRewarded(zone);
				TrackingManager.getInstance().recordEvent(TrackingEvents.OnAdRewarded);
			}

			fullScreenAd.getVerveFullScreen().onAdClosed(zone);
			
			// Clearing the field stops later close() calls from reporting the reward and the close
			// a second time.
			fullScreenAd = null;

			TrackingManager.getInstance().recordEvent(TrackingEvents.OnAdClosed);
		}
	}
	
	public void setBackButtonEnabled(boolean enabled){
		this.backButtonEnabled = enabled;
	}
	
	//============================== OpenMeasurement ==============================\\
	public void beginOM(boolean video){
		if (openMeasurement != null) {
			if(video){
				// Both branches start the session on the same web view; nothing happens if
				// onCreate closed early and openMeasurement was never created.
				openMeasurement.createAdSessionForVideo(webView);
			}else{
				openMeasurement.createAdSessionForDisplay(webView);
			}
		}
	}
	
	public void setVolumeForJS(float volume){
		if(webView != null){
			// The float is joined straight into the script, so 0.5f becomes MBRIX.setVolume(0.5).
			webView.loadUrl("javascript:MBRIX.setVolume(" + volume + ")");
		}
	}
	
	//============================== WebView ==============================\\
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if(webView != null){
			// The page hears isAdVisible(false) on pause and isAdVisible(true) again on resume.
			webView.loadUrl("javascript:MBRIX.isAdVisible(false)");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(webView != null){
			webView.loadUrl("javascript:MBRIX.isAdVisible(true)");
		}
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		 if(webView != null) {
			 // Orientation is read from the current resources, not newConfig. Any value other than
			 // portrait, including undefined, is reported as landscape.
			 int orientation = this.getResources().getConfiguration().orientation;
			 
			if(orientation == Configuration.ORIENTATION_PORTRAIT) {
				webView.loadUrl("javascript:MBRIX.orientationDidChange('portrait')");
              } else {
            	  webView.loadUrl("javascript:MBRIX.orientationDidChange('landscape')");
             }
		 }
    }
	
	//============================== Data ==============================\\
	
	public void sendDeviceData() {
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			JSONObject jsonObject = new JSONObject();
			// Utils.getSize with false is stored as the width and with true as the height. The
			// webview size is the default display's metrics in pixels, and both offsets are fixed
			// at 0.
			jsonObject.put("screenWidth", Utils.getSize(this, false));
			jsonObject.put("screenHeight", Utils.getSize(this, true));
			jsonObject.put("webviewWidth", metrics.widthPixels);
			jsonObject.put("webviewHeight", metrics.heightPixels);
			jsonObject.put("webviewOffsetX", 0);
			jsonObject.put("webviewOffsetY", 0);
			// orientation is sent as the numeric Configuration constant and devicePixelRatio as
			// the density scale, for example 2.0 on an xhdpi screen. Any failure, including a null
			// webView, is swallowed and nothing is sent.
			jsonObject.put("orientation", getResources().getConfiguration().orientation);
			jsonObject.put("devicePixelRatio", metrics.density);
			
			webView.loadUrl("javascript:MBRIX.onDeviceData(" + jsonObject+")");
		} catch (Exception e) {
		}
	}
	
	//============================== Default Activity ==============================\\
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A destroy without close, as from recents, still tears down and tells the host.
		close();
	}

	public void setRewarded(boolean rewarded) {
		this.rewarded = rewarded;
	}
	
}
