// Stand-in for the map SDK's queued map work item.
package com.sydedex.mapapi.map;

class MapTask {
}
