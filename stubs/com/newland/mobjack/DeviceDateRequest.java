// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
// Its command code is the stand-in's own; the body is the annotated fields, as for every command.
package com.newland.mobjack;

/** The reader's clock, under the name the other device family uses. */
@CommandTag(code = {0x1D, 0x03}, responseClass = DeviceDateRequest.DeviceDateResponse.class)
public class DeviceDateRequest extends GetDeviceDateRequest {
    public static class DeviceDateResponse extends GetDeviceDateRequest.Response {
    }
}
