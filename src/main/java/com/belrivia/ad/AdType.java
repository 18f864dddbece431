package com.belrivia.ad;

/**
 * The kinds of ad the SDK loads; the constant's name fills %PRODUCT% in demand-source URLs.
 */
public enum AdType {
    /**
     * The constant names go into request URLs, so renaming one changes what is sent.
     */
    BANNER,
    INTERSTITIAL,
    REWARDED
}
