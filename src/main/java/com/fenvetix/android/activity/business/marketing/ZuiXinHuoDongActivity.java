/*
 * Lists the home page's activity entries. Each HomeItem in HomeFragment.activityItems is wrapped
 * as a BusinessActivity built from its JSON, shown through MarketingAdapter and opened on tap.
 * Both lists are filled in the same order, so a row position indexes both of them.
 */
package com.fenvetix.android.activity.business.marketing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.homepage.data.HomeItem;
import com.fenvetix.android.activity.common.LKLWebViewActivity;
import com.fenvetix.android.activity.main.fragment.HomeFragment;
import com.fenvetix.android.bll.common.BusinessLauncher;
import com.fenvetix.platform.activity.BaseActivity;
import com.fenvetix.platform.common.ApplicationEx;
import app.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class ZuiXinHuoDongActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ArrayList activities = new ArrayList();
	private MarketingAdapter adapter;
	@Override
	public void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_marketing);
		setTitle(R.string.zuixinhuodong);
		
		// The list is read once, at creation, so the rows reflect activityItems as it was then.
		for(HomeItem item : (List<HomeItem>) HomeFragment.activityItems){
			activities.add(new BusinessActivity(item.json));
		}
		
		adapter = new MarketingAdapter(this, activities);
		ListView lv = (ListView)findViewById(R.id.list_view);
		lv.setPadding(5, 5, 5, 5);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		
		
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,long id) {
		HomeItem item = (HomeItem) HomeFragment.activityItems.get(position);
		// Marks the HomeItem held in HomeFragment's list as seen, on the shared object rather than
		// a copy.
		item.isNew = false;
		
		BusinessActivity activity = (BusinessActivity)activities.get(position);
		// Type 1 logs a pageTrace event and opens LKLWebViewActivity, passing the whole
		// BusinessActivity as an extra keyed by its class name; type 2 hands para to
		// BusinessLauncher; any other type does nothing.
		switch (activity.type) {
		case 1:
			Analytics.init(this);
			Analytics.onEvent(
					"pageTrace",
					"Activity-2",
					"",
					ApplicationEx.getInstance().session.user.userId);
			
			Intent intent = new Intent(this, LKLWebViewActivity.class);
			intent.putExtra(BusinessActivity.class.getName(), activity);
			startActivity(intent);
			break;
		case 2:
			BusinessLauncher.launch(this, activity.para);
			break;
		default:
			break;
		}
	}

}
