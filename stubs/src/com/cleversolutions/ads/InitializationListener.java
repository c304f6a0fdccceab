package com.cleversolutions.ads;

/**
 * Stand-in for the CAS ad SDK's initialization callback (not served here).
 */
public interface InitializationListener {

    void onCASInitialized(InitialConfiguration config);
}
