// Stand-in for the embedded ad SDK (not served here): only the members that
// com.velvovik.internal.mediation uses.
package com.velvovik.internal.services

import com.velvovik.mediation.core.MediationAdapterBase

/** The adapters registered by id. */
internal object AdapterProvider {
    @JvmField val adapters = HashMap<Int, MediationAdapterBase>()

    @JvmStatic
    fun getAdapter(id: Int): MediationAdapterBase? = adapters[id]
}
