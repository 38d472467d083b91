package com.sydedex.mapapi.poisearch;

import android.app.Activity;
import android.content.Context;
import com.sydedex.mapapi.core.GeoPoint;

public class PoiSearch {

    public static int DEFAULT_MODE = 0;
    public static int ALTERNATE_MODE = 1;
	public String mapId;
	public Context context;           
	public Query query;
	public int pageSize = 20;// 搜索结果每页显示条数，默认为20
	/**
	 * Counts from 0, while PoiPagedResult.pages is indexed from 1.
	 */
	public int pageNum = 0;          // 查找页索引，从0开始
	public SearchBound searchBound;  

	/**
	 * @param context 运行环境
	 * @param query Query搜索查询条件类
	 */
	public PoiSearch(Activity context,
			Query query) {

		// Any exception from the lookup is rethrown as a RuntimeException. mapId is
		// set only for an instance of that class; otherwise it stays null.
		try {
			// context为MapActivity的实例时读取mapId，
			// 找不到MapActivity类时抛出异常
			Class mapActivityClass = Class.forName("com.sydedex.mapapi.map.MapActivity");
			if (mapActivityClass.isInstance(context)) {
				mapId = com.sydedex.mapapi.core.MapConfig.mapId;
			} 
		} catch (Exception e) {
			throw new RuntimeException("必须传入MapActivity的实例");
		}

		// 将参数类赋给类成员变量，方便访问
		this.context = context;
		this.query = query;
	}

	/**
	 * PoiSearch.Query类提供查询条件的封装信息
	 */
	public static class Query	{
		String keyword;	// 关键字
		String city;		// 城市
		/**
		 * POI关键字或类别不能同时为空
		 */
		public Query(String keyword,
				     String category,
				     String city) {
			// 搜索关键字 
			this.keyword=keyword;
			// 类别和城市
			this.category = category;
			this.city = city;	
			// The keyword and type can't both be empty
			
			boolean keyword_empty=android.text.TextUtils.isEmpty(this.keyword);
			boolean type_empty=android.text.TextUtils.isEmpty(this.category);
			if(keyword_empty && type_empty)
				throw new IllegalArgumentException("Empty  query and catagory");
		}
		
		
		/**
		 * Field initializers run before the constructor body, so this null default never
		 * overwrites the category passed in.
		 */
		private String category = null;	// 类别编号
		public final String getCategory() {
			// null, "00" and "00|" are all reported as an empty category.
			if(category==null || category.equals("00") || category.equals("00|"))
				return "";
			return category;
		}
	}

	public static class SearchBound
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
		public SearchBound(GeoPoint lowerLeft,
				             GeoPoint upperRight)
		{
			this.lowerLeft=lowerLeft;
			this.upperRight=upperRight;
			// upperRight must be strictly greater in both latitudeE6 and longitudeE6, so a zero-width or
			// zero-height rectangle is rejected. Null points throw NullPointerException.
			if(this.lowerLeft.latitudeE6>=this.upperRight.latitudeE6 || this.lowerLeft.longitudeE6>=this.upperRight.longitudeE6)
				throw new IllegalArgumentException("invalid rect ");
			// Integer midpoint, truncated: 10 and 15 give 12.
			this.center=new GeoPoint((this.lowerLeft.latitudeE6+this.upperRight.latitudeE6)/2L,(this.lowerLeft.longitudeE6+this.upperRight.longitudeE6)/2L);
		}
	}
}
