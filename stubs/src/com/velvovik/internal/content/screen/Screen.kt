// Stand-in for the embedded ad SDK (not served here): only the members that
// com.velvovik.internal.mediation uses.
package com.velvovik.internal.content.screen

import com.velvovik.internal.content.AdContentRequest
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.sdk.AdFormat

internal class ScreenAdRequest(format: AdFormat, casId: String) : AdContentRequest(format, casId)

internal interface RewardedCallback : MediationAdLoadCallback
