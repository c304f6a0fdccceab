/*
 * Tests the static helpers of MediationAdHelper and adapter setup with two helpers made here.
 * Adaptador is a BaseMediationAdapter with a chosen sourceId. Carregador exposes its AdapterData
 * and records load failures. mostrar prints each observed value and returns it unchanged, so the
 * assertions see the same value. loadAdComAdaptadorEComFalha writes to the static
 * AdapterProvider.adapters map.
 */
package com.velvovik.internal.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cleversolutions.ads.AdError;
import com.velvovik.internal.bidding.BiddingSource;
import com.velvovik.internal.content.AdContentRequest;
import com.velvovik.internal.content.ContentCallback;
import com.velvovik.internal.content.ContentException;
import com.velvovik.internal.content.banner.BannerAdRequest;
import com.velvovik.internal.content.screen.RewardedCallback;
import com.velvovik.internal.content.screen.ScreenAdRequest;
import com.velvovik.internal.services.AdapterProvider;
import com.velvovik.mediation.core.AdExtras;
import com.velvovik.mediation.core.LoadTask;
import com.velvovik.mediation.core.MediationAd;
import com.velvovik.mediation.core.MediationAdapterBase;
import com.velvovik.sdk.AdFormat;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The embedded ad-mediation code on inputs made here; each result is also printed (README example).
 */
public class MediationAdHelperTest {

    static class Adaptador extends BaseMediationAdapter {
        Adaptador(int sourceId) {
            // Sets the inherited sourceId; the tests use 1, 2 and 5 to choose which settings and
            // tag apply.
            this.sourceId = sourceId;
        }
    }

    /** A rewarded loader that also hands its data to the load task, and keeps its failures. */
    static class Carregador implements RewardedCallback, ContentCallback {
        /**
         * loadAd is expected to hand this very object to the task, which assertSame checks.
         */
        final AdapterData data = new AdapterData(AdapterConfig.base);
        final List<ContentException> falhas = new ArrayList<>();

        @Override
        public AdapterData getData() {
            return data;
        }

        @Override
        public void onAdLoadFailure(AdContentRequest request, ContentException error) {
            // Failures are collected instead of thrown, so the test can inspect the exception
            // after loadAd returns.
            falhas.add(error);
        }
    }

    private static <T> T mostrar(String o, T resultado) {
        System.out.println(o + " -> " + resultado);
        return resultado;
    }

    @Test
    public void createRequestPorFormato() {
        // NATIVE is expected to get the banner request type, and INTERSTITIAL a screen request.
        assertTrue(mostrar("createRequest BANNER", MediationAdHelper.createRequest(AdFormat.BANNER, "id")) instanceof BannerAdRequest);
        assertTrue(mostrar("createRequest NATIVE", MediationAdHelper.createRequest(AdFormat.NATIVE, "id")) instanceof BannerAdRequest);
        assertTrue(mostrar("createRequest INTERSTITIAL", MediationAdHelper.createRequest(AdFormat.INTERSTITIAL, "id")) instanceof ScreenAdRequest);
    }

    @Test
    public void loadAdComAdaptadorEComFalha() {
        Carregador carregador = new Carregador();
        MediationAdapterBase adaptador = new MediationAdapterBase(new Adaptador(1));
        adaptador.tasks[0] = new LoadTask();
        // Registers the adapter under key 0 of the shared static map, where loadAd is expected to
        // find it. The dispatched event below also starts with 0.
        AdapterProvider.adapters.put(0, adaptador);
        MediationAdHelper.loadAd(MediationAdHelper.createRequest(AdFormat.INTERSTITIAL, "id"), carregador);
        // A rewarded loader makes the task and the dispatch rewarded, whatever the request format.
        assertEquals(AdFormat.REWARDED, mostrar("loadAd task format", adaptador.tasks[0].adFormat));
        assertSame(carregador.data, adaptador.tasks[0].adData);
        // runs counts task executions, so exactly one run is expected after the first load.
        assertEquals(1, adaptador.tasks[0].runs);
        // The event text is expected to be the key, the rewarded format and null, separated by
        // spaces.
        assertEquals("0 REWARDED null", mostrar("loadAd dispatched", adaptador.dispatcher.events.get(0)));
        assertTrue(carregador.falhas.isEmpty());

        // An empty id is expected to be reported through onAdLoadFailure with an
        // IllegalStateException cause. The run count stays 1, so the task did not run again.
        MediationAdHelper.loadAd(MediationAdHelper.createRequest(AdFormat.BANNER, ""), carregador);
        ContentException falha = mostrar("loadAd without CAS id", carregador.falhas.get(0));
        assertEquals("Load ad content", falha.getMessage());
        assertTrue(falha.getCause() instanceof IllegalStateException);
        assertEquals(1, adaptador.tasks[0].runs);
    }

    @Test
    public void getUnitPrefixSoDaFonte30() {
        // Each pair is the extras value and the expected prefix for source 30. For example, "ab12"
        // gives "AB" while "xy1" and null give null.
        String[][] casos = {{"ab12", "AB"}, {"Xy_1", "XY"}, {"xy1", null}, {"1ab", null}, {"abc", null}, {null, null}};
        for (String[] caso : casos) {
            assertEquals(caso[1], mostrar("getUnitPrefix " + caso[0], MediationAdHelper.getUnitPrefix(new MediationAd(30, new AdExtras(caso[0])))));
        }
        // With source 29, or with null extras, no prefix is expected.
        assertNull(MediationAdHelper.getUnitPrefix(new MediationAd(29, new AdExtras("ab12"))));
        assertNull(MediationAdHelper.getUnitPrefix(new MediationAd(30, null)));
    }

    @Test
    public void createBiddingSourcePorTipo() {
        // Forty empty settings slots and the account id "conta". For source 5, setup is expected
        // to copy that id into appId.
        RemoteConfig remote = new RemoteConfig(new String[40], "app-remoto", "conta");
        ScreenAdRequest request = new ScreenAdRequest(AdFormat.INTERSTITIAL, "id");
        // Types 1, 3, 8, 15 and 25 are expected to give a source and type 7 none. For type 7 appId
        // stays "", so setup did not run.
        for (int tipo : new int[]{1, 3, 8, 15, 25, 7}) {
            AdapterData data = new AdapterData(new AdapterConfig("Rede", tipo));
            Adaptador config = new Adaptador(5);
            BiddingSource fonte = MediationAdHelper.createBiddingSource(request, data, new MediationAdapterBase(config), remote);
            mostrar("createBiddingSource type " + tipo, fonte == null ? null : fonte.getClass().getSimpleName());
            assertEquals(tipo == 7, fonte == null);
            // setup ran on the config: source 5 takes the remote's account id as appId.
            assertEquals(tipo == 7 ? "" : "conta", config.appId);
        }

        // A config with an error rejects the request, except for type 8, which keys it by unit id.
        Adaptador comErro = new Adaptador(5);
        comErro.lastError = new AdError(1, "erro");
        // No source and an unchanged appId are expected, which shows setup did not run for the
        // failed config.
        assertNull(MediationAdHelper.createBiddingSource(request, new AdapterData(new AdapterConfig("Rede", 1)), new MediationAdapterBase(comErro), remote));
        assertEquals("", comErro.appId);
        AdapterData data8 = new AdapterData(new AdapterConfig("Rede", 8));
        data8.unitId = "unidade";
        // Type 8 still gives a source, and the request's unitKey is expected to take data8's
        // unitId.
        assertTrue(MediationAdHelper.createBiddingSource(request, data8, new MediationAdapterBase(comErro), remote) != null);
        assertEquals("unidade", request.unitKey);
    }

    @Test
    public void adaptadorSetupParametrosFluxoETag() {
        String[] jsons = new String[3];
        // Slot 1 matches the adapter's sourceId 1, and setup is expected to consume it.
        jsons[1] = "{\"ApplicationID\":\"app-1\",\"hybrid_flow\":0}";
        RemoteConfig remote = new RemoteConfig(jsons, "app-remoto", null);
        Adaptador adaptador = new Adaptador(1);
        AdapterData data = new AdapterData(AdapterConfig.base);
        // The data's ApplicationID is expected to lose to the JSON value "app-1". endpoint exists
        // only in the data, so getParameter returns it.
        data.values.put("ApplicationID", "app-dados");
        data.values.put("endpoint", "https://lances.example");
        adaptador.setup(remote, data);
        // Settings are consumed once; the adapter's own value wins over the data's.
        assertNull(jsons[1]);
        assertEquals("app-1", mostrar("setup appId", adaptador.appId));
        assertEquals("https://lances.example", mostrar("getParameter endpoint", adaptador.getParameter("endpoint")));
        // The parsed settings stay, and the parameters are not replaced by a later setup.
        adaptador.appId = "";
        adaptador.setup(remote, new AdapterData(AdapterConfig.base));
        assertEquals("app-1", adaptador.appId);
        assertEquals("https://lances.example", adaptador.getParameter("endpoint"));

        adaptador.resolveHybridFlow();
        assertFalse(mostrar("resolveHybridFlow hybrid_flow=0", adaptador.hybridFlowEnabled));
        // Changing hybrid_flow in the data after setup is expected to leave the flag false.
        data.values.put("hybrid_flow", 1);
        adaptador.resolveHybridFlow();
        assertFalse(adaptador.hybridFlowEnabled);
        Adaptador semParametro = new Adaptador(2);
        // A null remote and null data are expected to be accepted, leaving appId "" and the flow
        // off.
        semParametro.setup(null, null);
        semParametro.resolveHybridFlow();
        assertFalse(semParametro.hybridFlowEnabled);
        assertEquals("", semParametro.appId);

        // With no name and no init state, the tag is built from the sourceId. With adapterName
        // "Rede" and initState 10 it becomes "Rede > Initialization".
        assertEquals("Source1Adapter", mostrar("getLogTag", adaptador.getLogTag()));
        adaptador.adapterName = "Rede";
        adaptador.initState = 10;
        assertEquals("Rede > Initialization", mostrar("getLogTag initializing", adaptador.getLogTag()));
    }
}
