// Stand-in for the map SDK's result info of a POI query: the query's search info and the page size.
package com.sydedex.mapapi.poisearch;

public class PoiResultInfo {
    public PoiSearchInfo query;
    public int pageSize = 20;
}
