package com.fenvetix.lbs;

import datamodule.DataModule;
import datamodule.DataModuleCallback;

/**
 * The "lbs" data module: asks for the device's location and hands it to the callback as a
 * SelectableItem whose title is the fix as JSON (Latitude, Longitude, address, city, area, street).
 */
public interface Location extends DataModule {
    void requestLocation(DataModuleCallback callback);
}
