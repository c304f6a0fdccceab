/*
 * Static factory methods that each construct a new platform builder, passing their arguments
 * straight to its constructor: ad-services web source and trigger registration requests, trigger
 * parameters, signal updates and topic requests, plus a WebView tracing configuration; four
 * further methods have empty bodies, and since the class holds no state, calls can come in any
 * order.
 */
package androidx.tracing;

import android.adservices.measurement.WebSourceRegistrationRequest;
import android.adservices.measurement.WebTriggerParams;
import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.adservices.signals.UpdateSignalsRequest;
import android.adservices.topics.GetTopicsRequest;
import android.net.Uri;
import android.webkit.TracingConfig;

import java.util.List;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    /**
     * The list and URI reach the builder unchanged and in the same order; any checks on them
     * happen in the platform constructor.
     */
    public static WebSourceRegistrationRequest.Builder createWebSourceRegistrationRequestBuilder(List list, Uri uri) {
        return new WebSourceRegistrationRequest.Builder(list, uri);
    }

    public static WebTriggerParams.Builder createWebTriggerParamsBuilder(Uri uri) {
        return new WebTriggerParams.Builder(uri);
    }

    public static WebTriggerRegistrationRequest.Builder createWebTriggerRegistrationRequestBuilder(List list, Uri uri) {
        return new WebTriggerRegistrationRequest.Builder(list, uri);
    }

    public static void doNothing() {
    }

    public static void doNothingOne() {
    }

    public static void doNothingThree() {
    }

    public static void doNothingTwo() {
    }

    public static UpdateSignalsRequest.Builder createUpdateSignalsRequestBuilder(Uri uri) {
        return new UpdateSignalsRequest.Builder(uri);
    }

    public static GetTopicsRequest.Builder createGetTopicsRequestBuilder() {
        return new GetTopicsRequest.Builder();
    }

    public static TracingConfig.Builder createTracingConfigBuilder() {
        return new TracingConfig.Builder();
    }
}
