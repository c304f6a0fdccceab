/*
 * Static helpers that tie ad requests to mediation adapters. createRequest picks the request type
 * from the format. loadAd binds the callback, prepares the request, configures and runs the
 * adapter's first task and then dispatches; any throwable along the way goes back to the loader as
 * a load failure. createBiddingSource maps the network info type to a bidding source and runs
 * setup on the adapter's config before building it, so each accepted request changes that shared
 * config. The object also keeps process-wide mutable fields that none of this code reads.
 */
package com.velvovik.internal.mediation

import com.velvovik.internal.content.AdContentRequest
import com.velvovik.internal.content.ContentCallback
import com.velvovik.internal.content.ContentException
import com.velvovik.internal.content.banner.BannerAdRequest
import com.velvovik.internal.content.screen.RewardedCallback
import com.velvovik.internal.content.screen.ScreenAdRequest
import com.velvovik.internal.bidding.BiddingSource
import com.velvovik.internal.bidding.source.ConfigBiddingSource
import com.velvovik.internal.bidding.source.EndpointBiddingSource
import com.velvovik.internal.bidding.source.ExtraBiddingSource
import com.velvovik.internal.bidding.source.GameBiddingSource
import com.velvovik.internal.bidding.source.UrlBiddingSource
import com.velvovik.internal.lastpagead.LastPageController
import com.velvovik.internal.services.AdapterProvider
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.LastPageAdContent
import java.util.Locale

internal object MediationAdHelper {

    @JvmField
    val defaultConfig = AdapterData(AdapterConfig.base)

    @JvmField
    var lastPageAd: LastPageAdContent? = null

    @JvmField
    var lastPageController: LastPageController? = null

    @JvmField
    var cacheKey = ""

    @JvmField
    var enabled = false


    /**
     * Ad-view formats and NATIVE get a BannerAdRequest; every other format, rewarded included,
     * gets a ScreenAdRequest.
     */
    @JvmStatic
    fun createRequest(format: AdFormat, casId: String): AdContentRequest =
        if (format.isAdView || format == AdFormat.NATIVE)
            BannerAdRequest(format, casId)
        else ScreenAdRequest(format, casId)

    @JvmStatic
    fun loadAd(request: AdContentRequest, loader: MediationAdLoadCallback) {
        try {
            request.setLoadCallback(loader)
            request.prepare()
            // A RewardedCallback loader forces REWARDED, whatever format the request carries.
            val format = if (loader is RewardedCallback) AdFormat.REWARDED else request.format
            // When getAdapter returns null, neither the task nor the dispatch runs and the loader
            // gets no callback here.
            AdapterProvider.getAdapter(request.adapterId)?.apply {
                // Only the task in slot 0 is configured and run; the dispatch below still happens
                // when that slot is empty.
                tasks[0]?.apply {
                    setFormat(format)
                    if (loader is ContentCallback) {
                        setData(loader.data)
                    }
                    run()
                }
                dispatcher.dispatch(0, format, null)
            }
        } catch (e: Throwable) {
            loader.onAdLoadFailure(request, ContentException("Load ad content", e))
        }
    }

    /**
     * Returns the upper-cased leading letters of the unit label for source 30,
     * or null when the label is missing, starts with 'x' or has no letter prefix.
     */
    @JvmStatic
    fun MediationAd.getUnitPrefix(): String? {
        if (sourceId != 30) return null
        val unitLabel = extras?.unitLabel ?: return null
        if (unitLabel.startsWith('x')) return null

        // Example: "abc12" stops at index 3 and gives "ABC", while "1abc" returns null at index 0,
        // and "abc", being all letters, leaves the loop and returns null; an upper-case "Xyz1"
        // passes the 'x' check and gives "XYZ".
        for (index in unitLabel.indices) {
            if (!unitLabel[index].isLetter()) {
                if (index == 0) return null
                return unitLabel.substring(0, index).uppercase(Locale.ROOT)
            }
        }
        return null
    }

    @JvmStatic
    fun createBiddingSource(
        request: AdContentRequest,
        data: AdapterData,
        adapter: MediationAdapterBase,
        remoteData: RemoteConfig
    ): BiddingSource? {
        // This is the adapter's own config object, so setup below changes state that the adapter
        // keeps between requests.
        val config = adapter.config
        return when (data.info.type) {
            1 -> {
                // setup runs only after supports passes, so the config is left untouched for a
                // rejected request.
                if (!request.supports(config)) return null
                config.setup(remoteData, data)
                ConfigBiddingSource(data, request, config)
            }
            // Type 8 never returns null: an unsupported request is given data.unitId as its
            // unitKey and goes on to setup anyway.
            8 -> {
                if (!request.supports(config)) {
                    request.unitKey = data.unitId
                }
                config.setup(remoteData, data)
                // The endpoint is read only after setup has filled in the parameter source.
                EndpointBiddingSource(data, request, config.getStrParameter("endpoint"))
            }
            3 -> {
                if (!request.supports(config)) return null
                config.setup(remoteData, data)
                UrlBiddingSource(data, request, config)
            }
            15 -> {
                if (!request.supports(config)) return null
                config.setup(remoteData, data)
                ExtraBiddingSource(data, request, config.getStrParameter("endpoint"))
            }
            25 -> {
                if (!request.supports(config)) return null
                config.setup(remoteData, data)
                GameBiddingSource(data, request, config.getStrParameter("endpoint"))
            }
            else -> {
                // Any other type returns null without calling supports or setup.
                null
            }
        }
    }
}
