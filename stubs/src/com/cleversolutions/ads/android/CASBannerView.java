package com.cleversolutions.ads.android;

/**
 * Stand-in for the CAS ad SDK's banner (not served here); it shows no ad.
 */
public class CASBannerView {

    public void destroy() {
    }
}
