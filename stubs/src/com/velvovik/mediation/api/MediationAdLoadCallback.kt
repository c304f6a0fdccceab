// Stand-in for the embedded ad SDK (not served here): only the members that
// com.velvovik.internal.mediation uses.
package com.velvovik.mediation.api

import com.velvovik.internal.content.AdContentRequest
import com.velvovik.internal.content.ContentException

internal interface MediationAdLoadCallback {
    fun onAdLoadFailure(request: AdContentRequest, error: ContentException)
}
