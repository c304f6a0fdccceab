// Stand-in for the embedded ad SDK (not served here): only the members that
// com.velvovik.internal.mediation uses.
package com.velvovik.internal.content.banner

import com.velvovik.internal.content.AdContentRequest
import com.velvovik.sdk.AdFormat

internal class BannerAdRequest(format: AdFormat, casId: String) : AdContentRequest(format, casId)
