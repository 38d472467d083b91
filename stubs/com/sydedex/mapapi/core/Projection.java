// Stand-in for the map SDK's map projections (spherical mercator, or plain degrees).
package com.sydedex.mapapi.core;

public enum Projection {
    projection_900913, projection_custBeijing54
}
