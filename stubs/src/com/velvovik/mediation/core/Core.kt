// Stand-in for the embedded ad SDK (not served here): only the members that
// com.velvovik.internal.mediation uses.
package com.velvovik.mediation.core

import com.cleversolutions.ads.AdError
import com.velvovik.internal.mediation.AdapterData
import com.velvovik.internal.mediation.BaseMediationAdapter
import com.velvovik.sdk.AdFormat

internal open class MediationAd(@JvmField val sourceId: Int, @JvmField val extras: AdExtras?)

internal class AdExtras(@JvmField val unitLabel: String?)

/** A load task of an adapter: it keeps the format and data it was given and counts its runs. */
internal class LoadTask {
    @JvmField var adFormat: AdFormat? = null
    @JvmField var adData: AdapterData? = null
    @JvmField var runs = 0

    fun setFormat(format: AdFormat) {
        adFormat = format
    }

    fun setData(data: AdapterData?) {
        adData = data
    }

    fun run() {
        runs++
    }
}

/** Records each dispatched event as "code format error". */
internal class AdDispatcher {
    @JvmField val events = ArrayList<String>()

    fun dispatch(code: Int, format: AdFormat, error: AdError?) {
        events.add("$code $format ${error?.message}")
    }
}

internal open class MediationAdapterBase(@JvmField val config: BaseMediationAdapter) {
    @JvmField val tasks = arrayOfNulls<LoadTask>(1)
    @JvmField val dispatcher = AdDispatcher()
}
