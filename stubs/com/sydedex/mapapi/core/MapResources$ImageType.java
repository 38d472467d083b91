// Stand-in for the map SDK's built-in images: the default marker and the location dot.
package com.sydedex.mapapi.core;

public enum MapResources$ImageType {
    emarker, eloc1
}
