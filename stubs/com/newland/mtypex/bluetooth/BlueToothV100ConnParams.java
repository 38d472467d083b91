// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtypex.bluetooth;

import com.newland.me11.mtype.conn.DeviceConnParams;
import com.newland.me11.mtype.conn.DeviceConnType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Bluetooth link parameters: the reader's address and whether an insecure RFCOMM socket is used. */
public class BlueToothV100ConnParams implements DeviceConnParams {
    private final Map<String, String> params = new HashMap<String, String>();

    public BlueToothV100ConnParams(String btAddress) {
        params.put("btAddress", btAddress);
        setUsingInsecure(false);
    }

    public void setUsingInsecure(boolean insecure) {
        params.put("usingInsecure", String.valueOf(insecure));
    }

    @Override
    public DeviceConnType getConnectType() {
        return DeviceConnType.BLUETOOTH_V100;
    }

    @Override
    public String getParam(String key) {
        return params.get(key);
    }

    @Override
    public Set<String> getParamKeys() {
        return Collections.unmodifiableSet(params.keySet());
    }
}
