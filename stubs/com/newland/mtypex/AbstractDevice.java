// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mtypex;

import com.newland.mtypex.channel.BaseChannel;

public abstract class AbstractDevice extends BaseDevice {
    public AbstractDevice(BaseChannel channel) {
        super(channel);
    }
}
