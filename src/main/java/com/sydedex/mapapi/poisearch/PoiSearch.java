package com.sydedex.mapapi.poisearch;

import android.app.Activity;
import android.content.Context;

public class PoiSearch {

    public static int DEFAULT_MODE = 0;
    public static int ALTERNATE_MODE = 1;
	public String mapId;
	public Context context;           
	public PoiSearch$Query query;
	public int pageSize = 20;// 搜索结果每页显示条数，默认为20
	/**
	 * Counts from 0, while PoiPagedResult.pages is indexed from 1.
	 */
	public int pageNum = 0;          // 查找页索引，从0开始
	public PoiSearch$SearchBound searchBound;  

	/**
	 * @param context 运行环境
	 * @param query Query搜索查询条件类
	 */
	public PoiSearch(Activity context,
			PoiSearch$Query query) {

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
}
