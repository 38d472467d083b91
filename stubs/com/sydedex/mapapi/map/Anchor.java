// Stand-in for the map SDK's marker anchors.
package com.sydedex.mapapi.map;

enum Anchor {
    Normal, Center, CenterBottom
}
