/*
 * Holds per-network adapter state and connects it to the remote configuration. setup takes this
 * network's JSON from the remote config, fills in the parameter source and works out appId.
 * getParameter then checks the base class's own values before falling back to the parameter source
 * that setup filled. resolveHybridFlow can only switch the flag off or keep it; it never turns a
 * disabled flag back on.
 */
package com.velvovik.internal.mediation

import com.velvovik.internal.content.AdContentBase
import com.velvovik.internal.content.ParameterSourceHolder
import com.velvovik.internal.parse
import com.cleversolutions.ads.AdError

internal abstract class BaseMediationAdapter : AdContentBase("") {

    /**
     * Volatile, so other threads see the latest write; a value of 10 makes getLogTag add the
     * initialization suffix.
     */
    @Volatile
    @JvmField
    var initState = 1

    @JvmField
    var lastError: AdError? = null

    @JvmField
    var adapterName: String? = null

    @JvmField
    var appId = ""

    /**
     * Used as an index into remote.jsons and as the key for the per-source defaults in setup and
     * resolveHybridFlow.
     */
    @JvmField
    var sourceId = 33

    @JvmField
    var hybridFlowEnabled = true

    final override fun getLogTag(): String {
        val tag = adapterName ?: AdapterConfig.forId(sourceId).name + "Adapter"
        return if (initState == 10) "$tag > Initialization" else tag
    }

    final override fun getParameter(key: String): Any? {
        // A non-null value from the base class always wins, and the parameter source is only asked
        // when that value is null.
        return super.getParameter(key) ?: parameters?.getParameter(key)
    }

    fun resolveHybridFlow() {
        if (hybridFlowEnabled) {
            // Hybrid flow is on by default only for these sources
            val defaultValue = when (sourceId) {
                0, 1, 3, 11, 19, 24, 14, 15 -> 1
                else -> 0
            }
            hybridFlowEnabled = getIntParameter("hybrid_flow", defaultValue) == 1
        }
    }

    fun setup(remote: RemoteConfig?, data: AdapterData?) {
        if (remote != null) {
            // A sourceId past the end of the list is skipped instead of throwing.
            if (sourceId < remote.jsons.size) {
                val networkJson = remote.jsons[sourceId]
                if (networkJson != null) {
                    synchronized(lock) {
                        parsedSettings = parse(networkJson)
                    }
                    // Settings of a network are consumed only once
                    remote.jsons[sourceId] = null
                }
            }
        }

        // An existing parameter source is kept; otherwise data is used, or else a holder built
        // from remote, which may be null.
        if (parameters == null) {
            parameters = data ?: ParameterSourceHolder(remote, AdapterConfig.forId(sourceId)).parameterSource
        }

        // A non-empty appId is never overwritten; an unlisted source or a null specific value
        // falls back to "appid", then to an empty string.
        if (appId.isEmpty()) {
            appId = when (sourceId) {
                0 -> remote?.appId
                1 -> getStrParameter("ApplicationID")
                5 -> remote?.accountId
                4 -> getStrParameter("GameID")
                10 -> getStrParameter("AccountID")
                else -> null
            } ?: getStrParameter("appid").orEmpty()
        }
    }
}
