// Stand-in for the map SDK's layer slot of the layer manager.
package com.sydedex.mapapi.map;

class LayerSource extends Layer {
}
