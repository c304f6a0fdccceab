// Stand-in for the embedded ad SDK (not served here): only the members that
// com.velvovik.internal.mediation uses.
package com.velvovik.internal

import org.json.JSONObject

/** Reads a network's settings json. */
internal fun parse(json: String): JSONObject = JSONObject(json)
