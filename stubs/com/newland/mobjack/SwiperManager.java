// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
// Its command code is the stand-in's own; the body is the annotated fields, as for every command.
package com.newland.mobjack;

/** The reader's parameters by tag, under the name the other device family uses. */
@CommandTag(code = {0x1D, 0x05}, responseClass = SwiperManager.DeviceParamsResult.class)
public class SwiperManager extends GetDeviceParamsRequest {
    public SwiperManager(int... codes) {
        super(codes);
    }

    public static class DeviceParamsResult extends GetDeviceParamsRequest.Response {
    }
}
