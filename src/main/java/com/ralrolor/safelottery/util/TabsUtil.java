/*
 * Adds one navigation tab to a TabHost, with the given intent as content and an inflated view
 * showing name and resIcon as its indicator.
 */
package com.ralrolor.safelottery.util;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralrolor.safelottery.R;

/** 
* 类名: TabsUtil <br/>  
* 功能: 添加tabs工具类 .<br/>  
*
*/
public abstract class TabsUtil {

	public static void addNavTab(TabHost tabHost, String name, int resIcon, int categoryIndex, Intent intent) {
		// The tag is "tab" plus categoryIndex, so each tab needs its own index to get a distinct
		// tag.
		TabHost.TabSpec tabSpec = tabHost.newTabSpec("tab" + categoryIndex);
		tabSpec.setContent(intent);
		View tabView = LayoutInflater.from(tabHost.getContext()).inflate(R.layout.zch_tab_main_nav, null);
		((TextView) tabView.findViewById(R.id.tvTitle)).setText(name);
		((ImageView) tabView.findViewById(R.id.ivIcon)).setImageResource(resIcon);
		tabSpec.setIndicator(tabView);
		tabHost.addTab(tabSpec);
	}

}
