// Stand-in for the map SDK's map host (the view's link to a hosting window; unused here).
package com.sydedex.mapapi.map;

class MapHost {
}
