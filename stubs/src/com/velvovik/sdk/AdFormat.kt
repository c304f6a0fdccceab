// Stand-in for the embedded ad SDK (not served here): only the members that
// com.velvovik.internal.mediation uses.
package com.velvovik.sdk

enum class AdFormat(val isAdView: Boolean) {
    BANNER(true), INTERSTITIAL(false), REWARDED(false), APP_OPEN(false), NATIVE(false)
}
