// Stand-in for the map SDK's search info of a POI query: its page size and the total count the service found.
package com.sydedex.mapapi.poisearch;

public class PoiSearchInfo {
    public int pageSize = 20;
    public int totalCount;
}
