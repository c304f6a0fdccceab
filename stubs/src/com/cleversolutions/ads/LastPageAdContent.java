package com.cleversolutions.ads;

/**
 * Stand-in for the CAS ad SDK's last-page ad content (not served here); no ad is shown.
 */
public class LastPageAdContent {
}
