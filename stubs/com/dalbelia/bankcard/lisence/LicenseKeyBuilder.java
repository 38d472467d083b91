// Stand-in for the bank-card OCR SDK's builder of the key a device licence is checked with: the
// machine code of the licence helpers (MachineCode), from the device id, app key, system and SDK version.
package com.dalbelia.bankcard.lisence;

import com.dalbelia.lisence.MachineCode;

public class LicenseKeyBuilder {
    public String build(String sdkVersion, String deviceId, String appKey) {
        return new MachineCode().MachineNO(deviceId, appKey, android.os.Build.VERSION.RELEASE, sdkVersion);
    }
}
