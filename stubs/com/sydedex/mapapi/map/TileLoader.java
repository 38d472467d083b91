// Stand-in for the map SDK's tile loader. The tile service can't be had: nothing is loaded.
package com.sydedex.mapapi.map;

class TileLoader {
    boolean interactive;
    boolean cancelled;

    void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    void cancel() {
        cancelled = true;
    }
}
