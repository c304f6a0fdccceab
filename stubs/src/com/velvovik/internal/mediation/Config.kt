// Stand-in for the embedded ad SDK (not served here): only the members that
// com.velvovik.internal.mediation uses.
package com.velvovik.internal.mediation

import com.velvovik.internal.content.ParameterSource

internal class AdapterConfig(@JvmField val name: String, @JvmField val type: Int) {
    companion object {
        @JvmField val base = AdapterConfig("Base", 0)

        @JvmStatic
        fun forId(id: Int) = AdapterConfig("Source$id", 1)
    }
}

/** A network's data: its config (info), its unit id and its parameters. */
internal class AdapterData(@JvmField val info: AdapterConfig) : ParameterSource {
    @JvmField var unitId = ""
    @JvmField val values = HashMap<String, Any?>()

    override fun getParameter(key: String): Any? = values[key]
}

/** The remote config: one settings json per source id, and the app and account ids. */
internal class RemoteConfig(@JvmField val jsons: Array<String?>, @JvmField val appId: String?, @JvmField val accountId: String?)
