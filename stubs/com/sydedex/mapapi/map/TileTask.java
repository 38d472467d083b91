// Stand-in for the map SDK's tile load task (no tiles are fetched here).
package com.sydedex.mapapi.map;

class TileTask extends MapTask {
    TileLoader loader;
}
