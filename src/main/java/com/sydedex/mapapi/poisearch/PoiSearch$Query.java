package com.sydedex.mapapi.poisearch;

	/**
	 * PoiSearch.Query类提供查询条件的封装信息
	 */
	public class PoiSearch$Query	{
		String keyword;	// 关键字
		String city;		// 城市
		/**
		 * POI关键字或类别不能同时为空
		 */
		public PoiSearch$Query(String keyword,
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
