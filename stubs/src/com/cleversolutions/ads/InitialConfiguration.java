package com.cleversolutions.ads;

/**
 * Stand-in for the CAS ad SDK's initialization result (not served here): the stand-in never
 * reaches an ad network, so it carries an error and no country or consent data.
 */
public class InitialConfiguration {

    private final String error;

    public InitialConfiguration(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public String getCountryCode() {
        return null;
    }

    public boolean isConsentRequired() {
        return false;
    }

    public int getConsentFlowStatus() {
        return 0;
    }
}
