/*
 * Contract for turning a raw ad response and a URL into an Ad.
 */
package com.belrivia.ad.strategy;

import com.belrivia.ad.pojos.Ad;

public interface AdStrategy {

	public Ad downloadAd(String adResponse, String url);
}
