// Stand-in for the embedded ad SDK (not served here): only the members that
// com.velvovik.internal.mediation uses.
package com.velvovik.internal.bidding.source

import com.velvovik.internal.bidding.BiddingSource
import com.velvovik.internal.content.AdContentRequest
import com.velvovik.internal.mediation.AdapterData
import com.velvovik.internal.mediation.BaseMediationAdapter

internal class ConfigBiddingSource(data: AdapterData, request: AdContentRequest, @JvmField val config: BaseMediationAdapter) :
    BiddingSource(data, request)

internal class UrlBiddingSource(data: AdapterData, request: AdContentRequest, @JvmField val config: BaseMediationAdapter) :
    BiddingSource(data, request)

internal class EndpointBiddingSource(data: AdapterData, request: AdContentRequest, @JvmField val endpoint: String?) :
    BiddingSource(data, request)

internal class ExtraBiddingSource(data: AdapterData, request: AdContentRequest, @JvmField val endpoint: String?) :
    BiddingSource(data, request)

internal class GameBiddingSource(data: AdapterData, request: AdContentRequest, @JvmField val endpoint: String?) :
    BiddingSource(data, request)
