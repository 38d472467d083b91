// Stand-in for the map SDK's map layer.
package com.sydedex.mapapi.map;

class Layer {
    boolean stopped;

    void stop() {
        stopped = true;
    }

    void destroy() {
        stopped = true;
    }
}
