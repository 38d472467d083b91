// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
// Its command code is the stand-in's own; the body is the annotated fields, as for every command.
package com.newland.mobjack;

import com.newland.me11.mtype.BatteryChargeStatus;
import com.newland.me11.mtype.DeviceUsbStatus;

/** Asks the reader for its battery: charge level bytes, charging state and USB state. */
@CommandTag(code = {0x1D, 0x02}, responseClass = BatteryInfoRequest.BatteryInfoResponse.class)
public class BatteryInfoRequest extends BaseCommand {

    @DataTag
    public static class Response extends BaseData {
        @FieldTag(description = "battery level", index = 0, maxLength = 2, minLength = 2, codec = ByteArrayCodec.class)
        public byte[] batteryState;
        @FieldTag(description = "charge state", index = 1, maxLength = 1, minLength = 1, codec = IntCodec.class)
        public int chargeState;
        @FieldTag(description = "usb state", index = 2, maxLength = 1, minLength = 1, codec = IntCodec.class)
        public int usbState;

        public byte[] getBatteryState() {
            return batteryState;
        }

        public BatteryChargeStatus getChargeState() {
            return BatteryChargeStatus.values()[chargeState];
        }

        public DeviceUsbStatus getBatteryLevel() {
            return DeviceUsbStatus.values()[usbState];
        }
    }

    public static class BatteryInfoResponse extends Response {
    }
}
