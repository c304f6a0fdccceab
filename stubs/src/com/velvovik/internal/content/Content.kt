// Stand-in for the embedded ad SDK (not served here): only the members that
// com.velvovik.internal.mediation uses.
package com.velvovik.internal.content

import com.velvovik.internal.mediation.AdapterData
import com.velvovik.internal.mediation.BaseMediationAdapter
import com.velvovik.internal.mediation.AdapterConfig
import com.velvovik.internal.mediation.RemoteConfig
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.sdk.AdFormat
import org.json.JSONObject

internal interface ParameterSource {
    fun getParameter(key: String): Any?
}

/** Parameters come from the parsed settings of the content. */
internal abstract class AdContentBase(@JvmField val contentId: String) {
    @JvmField val lock = Any()
    @JvmField var parsedSettings: JSONObject? = null
    @JvmField var parameters: ParameterSource? = null

    open fun getLogTag(): String = javaClass.simpleName

    open fun getParameter(key: String): Any? = parsedSettings?.opt(key)

    fun getStrParameter(key: String): String? = getParameter(key)?.toString()

    fun getIntParameter(key: String, defaultValue: Int): Int = getStrParameter(key)?.toIntOrNull() ?: defaultValue
}

/** The parameters of a network with none configured in the remote config. */
internal class ParameterSourceHolder(remote: RemoteConfig?, config: AdapterConfig) {
    @JvmField val parameterSource: ParameterSource = AdapterData(config)
}

internal abstract class AdContentRequest(@JvmField val format: AdFormat, @JvmField val casId: String) {
    @JvmField var adapterId = 0
    @JvmField var unitKey: String? = null
    @JvmField var loadCallback: MediationAdLoadCallback? = null

    fun setLoadCallback(callback: MediationAdLoadCallback) {
        loadCallback = callback
    }

    /** A request cannot load without its CAS id. */
    fun prepare() {
        check(casId.isNotEmpty()) { "The request has no CAS id" }
    }

    /** An adapter that failed supports no request. */
    fun supports(adapter: BaseMediationAdapter): Boolean = adapter.lastError == null
}

internal interface ContentCallback {
    val data: AdapterData?
}

internal class ContentException(message: String, cause: Throwable) : Exception(message, cause)
