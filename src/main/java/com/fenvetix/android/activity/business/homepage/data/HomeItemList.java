/*
 * Groups home-page items under a key, a title and a type; instances come only from create() or
 * copy(), and clone() delegates to copy().
 */
package com.fenvetix.android.activity.business.homepage.data;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 首页的一个Item List
 *
 */
public class HomeItemList implements Cloneable{
	public String listKey = "";		// 主键
	public String listTitle = "";	// 标题
	public String listType = "";	// Item 类型
	public ArrayList items ; // List 中的 Item
	
	@Override
	public Object clone(){
		return copy();
	}
	
	private HomeItemList(){	
		items = new ArrayList();
	};
	
	public static HomeItemList create(){
		return new HomeItemList();
	}
	
	/** 往List里添加一个Item */
	public final void addItem(HomeItem item){
		if(items != null)
			items.add(item);
	}
	
	/** 返回List中Item的数量 */
	public final int itemCount(){
		return items != null ? items.size() : 0;
	}
	
	public final HomeItem findItem(String itemId){
		if(items != null){
			Iterator iter = items.iterator();
			while(iter.hasNext()){
				HomeItem item = (HomeItem) iter.next();
				// Returns the first item whose id matches; returns null when none matches or when
				// itemId is null.
				if(item.itemId.equals(itemId))
					return item;
			}
		}
		return null;
	}
	
	/** 移除一个Item */
	public final void removeItem(int index){
		// An index at or past the end is ignored instead of throwing.
		if(items != null && index < items.size()){
			items.remove(index);
		}
	}
	
	/** 移除所有Item */
	public final void clearItems(){
		if(items != null){
			items.clear();
		}
	}

	@Override
	public boolean equals(Object o){
		// Two lists are equal when key, title and type match; their items are not compared.
		if(o != null && o instanceof HomeItemList){
			HomeItemList itemList = (HomeItemList)o;
			return listKey.equals(itemList.listKey)
				&& listTitle.equals(itemList.listTitle)
				&& listType.equals(itemList.listType);
		}
		return false;
	}
	
	public final HomeItemList copy(){
		HomeItemList copy = new HomeItemList();
		copy.listTitle = listTitle;
		copy.listKey = listKey;
		copy.listType = listType;
		// The copy gets its own ArrayList, so adding to or removing from one list leaves the other
		// unchanged, but both hold the same HomeItem objects.
		copy.items = new ArrayList(items);
		return copy;
	}
}
