/*
 * Shows a four-column grid of service entries read from the "fenvetix_service" config and launches
 * the tapped entry's businessId through BusinessLauncher. onCreate fills businesses, keeping only
 * entries whose icon PNG already exists under the local icon directory. GridAdapter reads that
 * same list by position to draw each cell, and onItemClick uses it to resolve taps. getIconBaseUrl
 * builds the directory URL, including a density folder, and both the existence check and Picasso
 * loading use it, so shown icons always come from local files.
 */
package com.fenvetix.android.activity.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.fenvetix.android.R;
import com.fenvetix.android.bll.common.BusinessLauncher;
import com.fenvetix.android.datadefine.Business;
import com.fenvetix.library.util.DimenUtil;
import com.fenvetix.library.util.DimenUtil.EScreenDensity;
import com.fenvetix.platform.common.ConfigFileManager;
import com.fenvetix.platform.common.PackageFileManager;
import app.analytics.Analytics;
import com.fenvetix.ui.component.NavigationBar;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid of service entries read from the "fenvetix_service" config. An entry is shown only if its
 * icon file already exists locally, and tapping one passes its businessId to BusinessLauncher.
 */
public class FenvetixServiceFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private final int columnCount = 4;

	/**
	 * Entries stay in config order after filtering, and grid positions index straight into this
	 * list, so the adapter and onItemClick stay aligned only while it is unchanged after onCreate.
	 */
	ArrayList businesses = new ArrayList();
	private View rootView;
	
	@Override
	public final void initNavigationBar(NavigationBar bar) {
		bar.setTitle(R.string.fenvetix_service);
	}

	@Override
	public final void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigFileManager.getInstance().loadConfig("business_launcher");
		JSONObject config = ConfigFileManager.getInstance().loadConfig("fenvetix_service");
		JSONArray businessJson = config.optJSONArray("config");
		int count = businessJson.length();
		// The list is cleared only when the config has entries, so an empty array leaves any
		// earlier entries in place.
		if (count > 0) {
			businesses.clear();
		}
		for (int i = 0; i < count; i++) {
			Business business = new Business(businessJson.optJSONObject(i));
			String iconUrl = this.getIconBaseUrl() + business.iconName + ".png";
			File file = new File(URI.create(iconUrl));
			if (file.exists()) {
				businesses.add(business);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AVAnalytics.onFragmentStart(Analytics.pageNames.get("FenvetixServiceFragment"));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		AVAnalytics.onFragmentEnd(Analytics.pageNames.get("FenvetixServiceFragment"));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across view recreation. When it is reused it is first detached
		// from its old parent, because Android throws IllegalStateException when a view that
		// already has a parent is added to another one.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_lakla_service, container, false);
		}
		else if (rootView.getParent() != null) {
			((ViewGroup)rootView.getParent()).removeView(rootView);
		}
		
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		GridView gridView = (GridView) view.findViewById(R.id.gv_service);
        gridView.setNumColumns(columnCount);
        gridView.setOnItemClickListener(this);
        // The adapter holds the fragment and reads fragment.businesses on every call, so it
        // reflects whatever onCreate put there.
        final GridAdapter adapter = new GridAdapter(this);
        gridView.setAdapter(adapter);
	}

	class GridAdapter extends BaseAdapter {
		final FenvetixServiceFragment fragment;
		int screenWidth;
		int screenHeight;
		int iconSize;
		
		public GridAdapter(FenvetixServiceFragment fragment) {
			this.fragment = fragment;
			screenWidth = this.fragment.getResources().getDisplayMetrics().widthPixels;
			screenHeight = this.fragment.getResources().getDisplayMetrics().heightPixels;
			// Screens narrower than 400 px get a fixed 64 px icon size. Wider screens get 112 dp
			// when wider than 700 px and 80 dp otherwise, so a 1080 px screen takes the 112 dp
			// branch.
			if (screenWidth < 400) {
				iconSize = 64;
			}
			else {
				iconSize = DimenUtil.dpToPx(
						this.fragment.getActivity(), screenWidth > 700 ? 112.0F : 80.0F);
			}
		}
		@Override
		public Object getItem(int position) {
			return getBusiness(position);
		}
		
		@Override
		public int getCount() {
			return this.fragment.businesses.size();
		}

		private Business getBusiness(int position) {
			return ((Business) this.fragment.businesses.get(position));
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled cells keep their ViewHolder in the view tag, so findViewById runs only when
			// a cell is first inflated.
			if (convertView == null) {
				convertView = View.inflate(this.fragment.getActivity(), R.layout.item_fenvetix_service, null);
				// Cell height is a third of the screen width regardless of the four columns, so a
				// 1080 px wide screen gives 360 px tall cells.
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, this.screenWidth / 3));
				holder = new ViewHolder(this);
				holder.iconView = ((ImageView) convertView.findViewById(R.id.icon));
				holder.titleView = ((TextView) convertView.findViewById(R.id.text));
				convertView.setTag(holder);
			} else {
				holder = ((ViewHolder) convertView.getTag());
			}
			
			Business business = getBusiness(position);
			holder.titleView.setText(business.title);
			String iconUrl = this.fragment.getIconBaseUrl() + business.iconName + ".png";
			Picasso.with(holder.iconView.getContext()).load(iconUrl).into(holder.iconView, null);
			return convertView;
		}
		
		class ViewHolder {
			final GridAdapter adapter;
			ImageView iconView;

			TextView titleView;
			
			private ViewHolder(GridAdapter adapter) {
				this.adapter = adapter;
			}
		}

	}

	/**
	 * Any density other than the four listed leaves the URL ending at /business/ with no density
	 * folder, so icons are then looked up directly in that directory.
	 */
	final String getIconBaseUrl() {
		String baseUrl = "file:///";
		baseUrl += PackageFileManager.getInstance().getRootDir() + "/business/";
		EScreenDensity screenDensity = DimenUtil.getScreenDensity(getActivity());
		switch (screenDensity) {
		case HDPI:
			baseUrl += "drawable-hdpi/";
			break;
		case MDPI:
			baseUrl += "drawable-mdpi/";
			break;
		case XXHDPI:
			baseUrl += "drawable-xxhdpi/";
			break;
		case XHDPI:
			baseUrl += "drawable-xhdpi/";
			break;
		default:
			break;
		}
		return baseUrl;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The grid position maps directly to businesses because the adapter draws the same list in
		// the same order.
		Business business = (Business) this.businesses.get(position);
		BusinessLauncher.launch(getActivity(), business.businessId);
	}

	float touchStartX;
	float touchStartY;
	long touchStartTime;
	boolean swipeTriggered;
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					swipeTriggered = false;
					touchStartTime = System.currentTimeMillis();
					touchStartX = event.getX();
					touchStartY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					float currentX = event.getX();
					float currentY = event.getY();
					float distanceX = currentX - touchStartX;
					float distanceY = currentY - touchStartY;
					long timeDuration = System.currentTimeMillis() - touchStartTime;
					swipeTriggered = ((distanceX > 100.0F) && (Math.abs(distanceY) <= 50.0F) && (timeDuration <= 1500L));
					break;
				case MotionEvent.ACTION_UP:
					if (swipeTriggered) {
						getActivity().finish();
						return true;
					}
			}
			return false;
		}
	};
}
