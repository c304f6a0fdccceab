// Stand-in for the embedded ad SDK (not served here): only the members that
// com.velvovik.internal.mediation uses.
package com.velvovik.internal.bidding

import com.velvovik.internal.content.AdContentRequest
import com.velvovik.internal.mediation.AdapterData

internal open class BiddingSource(@JvmField val data: AdapterData, @JvmField val request: AdContentRequest)
