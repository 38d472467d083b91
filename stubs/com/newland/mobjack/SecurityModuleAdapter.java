// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.DeviceInfo;
import com.newland.me11.mtype.module.common.security.SecurityModule;

/** The reader's security module: its identity (the tree's DeviceInfoResponse) and its CSN. */
public class SecurityModuleAdapter extends BaseModule implements SecurityModule {
    public SecurityModuleAdapter(DeviceContext owner) {
        super(owner);
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_SECURITY;
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return ((DeviceInfoResponse.DeviceInfoData) execute(new DeviceInfoResponse(new byte[]{0}))).getDeviceInfo();
    }

    @Override
    public void setCSN(String csn) {
        execute(new SetCsnCommand(csn));
    }

    /** Writes the customer serial number. */
    @CommandTag(code = {0x1E, 0x06})
    public static class SetCsnCommand extends BaseCommand {
        @FieldTag(description = "csn", index = 0, maxLength = 24, codec = StringCodec.class)
        public String csn;

        public SetCsnCommand(String csn) {
            this.csn = csn;
        }
    }
}
