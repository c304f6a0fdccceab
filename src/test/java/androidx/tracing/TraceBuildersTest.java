/*
 * A Robolectric test that builds an object with each builder factory below, prints its class and
 * text, and asserts it is not null. It also checks that the trigger params return the Uri they
 * were built with.
 */
package androidx.tracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.adservices.measurement.WebSourceParams;
import android.adservices.measurement.WebTriggerParams;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Each framework builder that the class creates builds under SDK 35 (README example).
 */
@RunWith(RobolectricTestRunner.class)
public class TraceBuildersTest {

    @Test
    public void cadaBuilderConstroi() {
        Uri origem = Uri.parse("https://origem.example");
        Uri registro = Uri.parse("https://registro.example");
        // The trigger is built once and reused, both in the array and in the registration
        // request's list.
        WebTriggerParams gatilho = Trace$$ExternalSyntheticApiModelOutline0.createWebTriggerParamsBuilder(registro).build();
        Object[] objetos = {
                Trace$$ExternalSyntheticApiModelOutline0.createWebSourceRegistrationRequestBuilder(
                        List.of(new WebSourceParams.Builder(registro).build()), origem).build(),
                gatilho,
                Trace$$ExternalSyntheticApiModelOutline0.createWebTriggerRegistrationRequestBuilder(List.of(gatilho), origem).build(),
                Trace$$ExternalSyntheticApiModelOutline0.createUpdateSignalsRequestBuilder(registro).build(),
                Trace$$ExternalSyntheticApiModelOutline0.createGetTopicsRequestBuilder().build(),
                Trace$$ExternalSyntheticApiModelOutline0.createTracingConfigBuilder().build(),
        };
        for (Object objeto : objetos) {
            System.out.println(objeto.getClass().getName() + " -> " + objeto);
            assertNotNull(objeto);
        }
        // Compares by Uri equality with the parsed registration Uri.
        assertEquals(registro, gatilho.getRegistrationUri());
    }
}
