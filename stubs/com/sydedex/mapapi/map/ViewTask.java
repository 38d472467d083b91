// Stand-in for the map SDK's task that places a view over the map.
package com.sydedex.mapapi.map;

class ViewTask extends MapTask {
    void release() {
    }
}
