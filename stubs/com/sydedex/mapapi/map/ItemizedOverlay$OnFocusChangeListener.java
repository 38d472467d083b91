// Stand-in for the map SDK's focus listener type of ItemizedOverlay (nothing calls it here).
package com.sydedex.mapapi.map;

public interface ItemizedOverlay$OnFocusChangeListener {
}
