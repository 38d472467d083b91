package com.sydedex.mapapi.poisearch;

import com.sydedex.mapapi.core.GeoPoint;

	public class PoiSearch$SearchBound
	{
		String shape = "Rectangle";
		int type;
		GeoPoint lowerLeft;
		GeoPoint upperRight;
		GeoPoint center;
		
		/**
		 * 适用于矩形区域，第一个坐标的类型为左下角顶点坐标，第二个坐标的类型为右上角顶点坐标
		 * @param lowerLeft
		 * @param upperRight
		 */
		public PoiSearch$SearchBound(GeoPoint lowerLeft,
				             GeoPoint upperRight)
		{
			this.lowerLeft=lowerLeft;
			this.upperRight=upperRight;
			// upperRight must be strictly greater in both d and e_2, so a zero-width or
			// zero-height rectangle is rejected. Null points throw NullPointerException.
			if(this.lowerLeft.latitudeE6>=this.upperRight.latitudeE6 || this.lowerLeft.longitudeE6>=this.upperRight.longitudeE6)
				throw new IllegalArgumentException("invalid rect ");
			// Integer midpoint, truncated: 10 and 15 give 12.
			this.center=new GeoPoint((this.lowerLeft.latitudeE6+this.upperRight.latitudeE6)/2L,(this.lowerLeft.longitudeE6+this.upperRight.longitudeE6)/2L);
		}
	}
