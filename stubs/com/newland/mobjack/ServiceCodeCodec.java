// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** Text as GBK bytes: file names, menu codes, prompts and the service code of a track. */
public class ServiceCodeCodec extends StringCodec {
    public ServiceCodeCodec() {
        super("GBK");
    }
}
