package com.sydedex.mapapi.poisearch;

import java.util.ArrayList;

/**
 * 搜索结果类，包括查询条件和查询的结果列表
 * 一次只返回一页
 */
public final class PoiPagedResult {

	public PoiResultInfo resultInfo;
	public PoiSearchInfo searchInfo;
	private int pageCount;        // 总的页数
	public ArrayList pages;	// 页对象列表，用于存放每页对象备用
	
	/**
	 * 创建结果对象
	 * @param searchInfo 搜索信息类对象
	 * @param list 第一页的结果列表
	 */
	public static PoiPagedResult fromSearchInfo(PoiSearchInfo searchInfo, ArrayList list)
	{
		return new PoiPagedResult(searchInfo, list);
	}
	public static PoiPagedResult fromResultInfo(PoiResultInfo resultInfo, ArrayList list)
	{
		return new PoiPagedResult(resultInfo, list);
	}
	
	private PoiPagedResult(PoiSearchInfo searchInfo, ArrayList list)
	{
		this.searchInfo = searchInfo;
		this.pageCount = calcPageCount(searchInfo.totalCount);
		initPages(list);
	}
	private PoiPagedResult(PoiResultInfo resultInfo, ArrayList list)
	{
		this.resultInfo = resultInfo;
		this.pageCount = calcPageCount(resultInfo.query!=null?resultInfo.query.totalCount:0);
		initPages(list);
	}
	
	/**
	 * Page count is the total divided by the page size, rounded up, capped at 30. For example, 45
	 * with a size of 20 gives 3, 40 gives 2, and 1000 gives 50, which is cut to 30.
	 */
	private int calcPageCount(int count_total_extra)
	{
		int pageCount;
		if(com.sydedex.mapapi.core.MapConfig.pagedByResult)
			pageCount = (count_total_extra + resultInfo.pageSize - 1) / resultInfo.pageSize; 
		else
			pageCount = (count_total_extra + searchInfo.pageSize - 1) / searchInfo.pageSize;
		// 页数上限为30，超过时返回30
		int maxpage = 30;
		if(pageCount > maxpage){
			pageCount = maxpage;
		}
		return pageCount;
	}
	
	/**
	 * pages holds pageCount + 1 entries (at least two) so page numbers index it from 1. Index 0 and every page
	 * after the first stay null.
	 */
	private void initPages(ArrayList list)
	{
		// 初始化结果页数组
		pages = new ArrayList();
		// Add null page object for page starting from 1
		for(int i = 0; i<=Math.max(pageCount, 1); i++)
			pages.add(null);
		// 设置第一页数据
		pages.set(1, list);
	}
	
	public final boolean hasPages() {
		return pageCount > 0;
	}
}
