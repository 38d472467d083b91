/*
 * Holds one map position as latitude and longitude times 1E6, as projected x and y, or as both,
 * with Long.MIN_VALUE and Double.MIN_VALUE marking unset fields. The network constructor runs a
 * geocoding task synchronously and keeps only its E6 result. getX and getY read
 * MapConfig.projection on each call; under projection_900913 they derive the projected value from
 * the E6 fields once and cache it. Parceling, equality, hashing and toString use the E6 fields
 * unless both are unset.
 */
package com.sydedex.mapapi.core;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.net.Proxy;

public class GeoPoint implements Parcelable {

    public long latitudeE6 = Long.MIN_VALUE; // 纬度*1E6
    public long longitudeE6 = Long.MIN_VALUE;// 经度*1E6
    public double y = Double.MIN_VALUE;// 投影坐标y
    public double x = Double.MIN_VALUE;// 投影坐标x

    public static final Parcelable.Creator CREATOR = new GeoPointCreator();

    /**
     * The byte is never read; it only opens the private Parcel constructor to the package.
     */
    GeoPoint(Parcel parcel, byte dummy) {
        this(parcel);
    }

    private GeoPoint(Parcel parcel) {
        this.latitudeE6 = parcel.readLong();
        this.longitudeE6 = parcel.readLong();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the E6 fields in the order the Parcel constructor reads them. x and y are not
     * written, so a projected-only point comes back with every field unset.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(latitudeE6);
        parcel.writeLong(longitudeE6);
    }

    public GeoPoint() {
        this.latitudeE6 = 0L;
        this.longitudeE6 = 0L;
    }

    /**
     * The task's execute call returns the result directly, so this blocks the calling thread.
     * MapConfig.reverseGeocode picks ReverseGeocodeTask over GeocodeTask, and either way only the
     * E6 fields are set, leaving x and y unset. Both branches pass longitude before latitude, and
     * any ApiException reaches the caller.
     */
    public GeoPoint(double latitude, double longitude, Context context,
            String appKey) throws ApiException {
        if (MapConfig.reverseGeocode) {
            GeoCoordinate point = new GeoCoordinate(longitude, latitude);
            Proxy proxy = GeoUtils.getProxy(context);
            GeoUtils.checkNetwork(context);

            GeoCoordinate result = (GeoCoordinate) new ReverseGeocodeTask(point,
                    proxy, appKey).execute();

            this.latitudeE6 = GeoUtils
                    .degreesToE6(result.latitude);
            this.longitudeE6 = GeoUtils
                    .degreesToE6(result.longitude);
        } else {

            GeoCoordinate point = new GeoCoordinate(longitude, latitude);

            Proxy proxy = GeoUtils.getProxy(context);

            GeoUtils.checkNetwork(context);

            GeoCoordinate result = (GeoCoordinate) new GeocodeTask(point,
                    proxy, appKey).execute();

            this.latitudeE6 = GeoUtils
                    .degreesToE6(result.latitude);
            this.longitudeE6 = GeoUtils
                    .degreesToE6(result.longitude);
        }
    }

    /**
     * With isDegree the degrees are scaled and truncated toward zero, so 39.9087654321 gives
     * 39908765. Otherwise the arguments become y and x, and both E6 fields stay at Long.MIN_VALUE,
     * which makes equals and hashCode compare x and y.
     */
    public GeoPoint(double latitude, double longitude, boolean isDegree) {
        if (isDegree) {
            this.latitudeE6 = (long) (latitude * 1E6);
            this.longitudeE6 = (long) (longitude * 1E6);
        } else {
            y = latitude;
            x = longitude;
        }
    }

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public GeoPoint(long latitudeE6, long longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public GeoPoint(double y, double x, long latitudeE6, long longitudeE6) {
        this.y = y;
        this.x = x;
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    /**
     * Points with E6 values compare by those alone, since getX and getY fill in x and y lazily.
     * Points whose E6 fields are both unset compare by x and y.
     */
    public boolean equals(Object geoPoint) {
        if (geoPoint == null || geoPoint.getClass() != getClass()) {
            return false;
        }
        GeoPoint gp = (GeoPoint) geoPoint;
        // A point with only one E6 field unset still falls through to the E6 comparison below.
        if (latitudeE6 == Long.MIN_VALUE && longitudeE6 == Long.MIN_VALUE) {
            return gp.latitudeE6 == Long.MIN_VALUE && gp.longitudeE6 == Long.MIN_VALUE
                    && y == gp.y && x == gp.x;
        }
        return latitudeE6 == gp.latitudeE6
                && longitudeE6 == gp.longitudeE6;
    }

    /**
     * Uses the same fields as equals, so points that are equal always hash the same. A point with
     * x and y at the sentinel gives (int) of a tiny positive number, which is 0.
     */
    public int hashCode() {
        if (latitudeE6 == Long.MIN_VALUE && longitudeE6 == Long.MIN_VALUE) {
            return (int) (x * 7D + y * 11D);
        }
        // The cast keeps the low 32 bits of the long sum; latitudeE6 1 and longitudeE6 1 give 7 +
        // 11 = 18.
        return (int) (latitudeE6 * 7L + longitudeE6 * 11L);

    }

    /**
     * Prints the E6 fields only, so a point built from projected values prints Long.MIN_VALUE
     * twice.
     */
    public String toString() {
        return latitudeE6 + "," + longitudeE6;
    }

    /**
     * Under projection_custBeijing54 a set x wins; otherwise the longitude in degrees is returned
     * without caching. Under projection_900913 x is computed once and stored, so 90 degrees gives
     * 10018754.17, and a later change to longitudeE6 does not refresh it. Other projections return
     * x as stored, possibly the sentinel.
     */
    public final double getX() {
        if (MapConfig.projection == Projection.projection_custBeijing54) {
            if (x != Double.MIN_VALUE) {
                return x;
            }
            return GeoUtils.e6ToDegrees(longitudeE6);
        }
        if (MapConfig.projection == Projection.projection_900913) {
            if (x == Double.MIN_VALUE) {
                x = 20037508.34000 * GeoUtils.e6ToDegrees(longitudeE6)
                        / 180.000;
            }
            return x;
        }

        return x;
    }

    /**
     * Follows the same rules as getX, using latitudeE6 and a Mercator formula. Latitude 0 gives
     * ln(tan(PI / 4)) = ln 1 = 0, so y is 0.
     */
    public final double getY() {
        if (MapConfig.projection == Projection.projection_custBeijing54) {
            if (y != Double.MIN_VALUE) {
                return y;
            }
            return GeoUtils.e6ToDegrees(latitudeE6);
        }
        if (MapConfig.projection == Projection.projection_900913) {
            if (y == Double.MIN_VALUE) {
                y = Math.log(Math.tan((GeoUtils.e6ToDegrees(latitudeE6)
                                + 90.00) * Math.PI / 360))
                        / (Math.PI / 180) * 20037508.34000 / 180.00;
            }
            return y;
        }

        return y;
    }

    /**
     * Keeps cached x and y along with the E6 fields.
     */
    public final GeoPoint copy() {
        return new GeoPoint(y, x, latitudeE6, longitudeE6);
    }

    /**
     * The three tables below have 21 entries each. Every resolution and every scale is twice the
     * previous one, and the tile sizes are square powers of two from 128 to 134217728.
     */
    static final double[] zoomResolutions = { 0.7111111111111111,
            1.4222222222222223, 2.8444444444444446, 5.688888888888889,
            11.377777777777778, 22.755555555555556, 45.51111111111111,
            91.02222222222223, 182.04444444444445, 364.0888888888889,
            728.1777777777778, 1456.3555555555556, 2912.711111111111,
            5825.422222222222, 11650.844444444445, 23301.68888888889,
            46603.37777777778, 93206.75555555556, 186413.51111111112,
            372827.02222222224, 745654.0444444445 };

    static final double[] zoomScales = { 40.74366543152521, 81.48733086305042,
            162.97466172610083, 325.94932345220167, 651.8986469044033,
            1303.7972938088067, 2607.5945876176133, 5215.189175235227,
            10430.378350470453, 20860.756700940907, 41721.51340188181,
            83443.02680376363, 166886.05360752725, 333772.1072150545,
            667544.214430109, 1.335088428860218E06, 2.670176857720436E06,
            5.340353715440872E06, 1.0680707430881744E07, 2.136141486176349E07,
            4.272282972352698E07 };

    static final TileSize[] tileSizes = { new TileSize(128, 128),
        new TileSize(256, 256), new TileSize(512, 512),
        new TileSize(1024, 1024), new TileSize(2048, 2048),
        new TileSize(4096, 4096), new TileSize(8192, 8192),
        new TileSize(16384, 16384), new TileSize(32768, 32768),
        new TileSize(65536, 65536), new TileSize(131072, 131072),
        new TileSize(262144, 262144), new TileSize(524288, 524288),
        new TileSize(1048576, 1048576), new TileSize(2097152, 2097152),
        new TileSize(4194304, 4194304), new TileSize(8388608, 8388608),
        new TileSize(16777216, 16777216), new TileSize(33554432, 33554432),
        new TileSize(67108864, 67108864),
        new TileSize(134217728, 134217728), };
}
