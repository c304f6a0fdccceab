package com.facebook.ads;

/**
 * Stand-in for Facebook's audience network settings (not served here); it only keeps the options.
 */
public class AdSettings {

    private static String[] dataProcessingOptions;

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
    }
}
