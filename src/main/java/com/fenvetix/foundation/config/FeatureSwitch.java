package com.fenvetix.foundation.config;

/**
 * App-wide on/off switch for the optional features. On until ApplicationEx turns it off (non-https
 * server or the "closeFabric" setting).
 */
public class FeatureSwitch {

    private static FeatureSwitch instance;

    public boolean enabled = true;

    public static synchronized FeatureSwitch getInstance() {
        if (instance == null) {
            instance = new FeatureSwitch();
        }
        return instance;
    }
}
