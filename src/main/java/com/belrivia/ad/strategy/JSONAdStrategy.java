/*
 * Builds an Ad from a JSON ad response. It reads the creative_tag, adType and copy fields,
 * downloads the HTML found at the creative tag URL, and keeps the raw JSON. Any exception while
 * parsing or downloading turns the result into null.
 */
package com.belrivia.ad.strategy;

import com.belrivia.ad.pojos.Ad;
import com.belrivia.ad.pojos.Copy;
import com.belrivia.networking.HttpInvoker;

import org.json.JSONObject;

public class JSONAdStrategy implements AdStrategy {
	
	@Override
	public Ad downloadAd(String adResponse, String url)
	{
		return readAdResponse(adResponse);
	}
	
	/**
	 * Helper method to read required fields from the ad response json 
	 * @param adString
	 * @return
	 */
	private Ad readAdResponse(String adString) {
		Ad ad = null;
		try {
			ad = new Ad();
			JSONObject adJSON = new JSONObject(adString);
			
			if(adJSON.has("creative_tag")) {
				String creative_tag = adJSON.getString("creative_tag");
				
				if(creative_tag==null) {
					return returnAdFailed();
				}
				ad.setCreative_tag(creative_tag);
			}

			if(adJSON.has("adType")) {
				// Only the exact value "hosted" sets the flag; any other adType leaves the Ad's
				// default in place.
				if(adJSON.getString("adType").equals("hosted"))	{
					ad.setHosted(true);
				}
			}

			if(adJSON.has("copy")) {
				// readCopy returns null when brandName cannot be read, and in that case no Copy is
				// set on the Ad.
				Copy copy = readCopy(adJSON.getJSONObject("copy"));
				
				if(copy != null) {
					ad.setCopy(copy);
				}
			}
			
			if(ad != null)	{
				// The network download of the creative tag runs inside the try, so a failure there
				// also yields null through the catch below.
				ad.setHtml(fetchCreativeTag(ad)); 
				
				if(ad.getHtml()==null) {
					return returnAdFailed();
				}
			}
			ad.setJson(adString);

		}
		catch(Exception e) {	
			return returnAdFailed();
		}
		return ad;
	}
	
	private Copy readCopy(JSONObject copyObj) {
		Copy copy = new Copy();
		try {
			if(copyObj.has("brandName")) {
				// leave it blank for now
			}
			// getString throws when brandName is absent or not a string, which makes this method
			// return null.
			copy.setBrandName(copyObj.getString("brandName"));
		}
		catch(Exception e) {
			return null;
		}
		return copy;
	}
	
	/**
	 * 
	 * @param ad
	 * @return html for the zone
	 */
	
	private String fetchCreativeTag(Ad ad) {
		
		HttpInvoker httpInvoker = new HttpInvoker();
		String html = httpInvoker.invoke(ad.getCreative_tag());
		// Every occurrence of the placeholder comment is replaced; the pattern has no regex
		// metacharacters, so it matches literally.
		html = html.replaceAll("<!--BRIDGE_SRC-->", "https://templates-dev.example/bridge/android-next.js");
		return html;
	}
	
	private Ad returnAdFailed() {
		return null;
	}
}
