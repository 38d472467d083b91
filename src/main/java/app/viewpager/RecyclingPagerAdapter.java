/*
 * PagerAdapter that reuses page views. destroyItem parks a removed page in the recycle bin under
 * its position, and instantiateItem offers a parked view to the subclass's getView as convertView.
 * notifyDataSetChanged moves active views to scrap and trims the scrap piles. destroyItem and
 * instantiateItem use only the first type's pile.
 */
package app.viewpager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class RecyclingPagerAdapter extends PagerAdapter {
	public final RecycleBin recycleBin;

	public RecyclingPagerAdapter() {
		super();
		RecycleBin bin = new RecycleBin();
		recycleBin = bin;
		recycleBin.setViewTypeCount(1);
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		View v;
		v = (View) object;
		container.removeView(v);

		if (recycleBin.viewTypeCount == 1) {
			recycleBin.currentScrapViews.put(position, v);
		} else {
			recycleBin.scrapViews[0].put(position, v);
		}

		// A parked view carries no accessibility delegate into its next use.
		v.setAccessibilityDelegate(null);

	}

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View view;
		RecycleBin bin = recycleBin;
		if (bin.viewTypeCount == 1) {
			view = RecycleBin.retrieveFromScrap(bin.currentScrapViews, position);
		} else {
			if (bin.scrapViews.length > 0) {
				view = RecycleBin.retrieveFromScrap(bin.scrapViews[0], position);
			} else {
				view = null;
			}
		}

		// convertView is null when nothing is parked. getView must return a non-null view, because
		// it is added to the container and returned as the page key, which isViewFromObject
		// compares by identity.
		view = getView(position, view, container);
		container.addView(view);
		return view;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void notifyDataSetChanged() {
		View[] activeViews = recycleBin.activeViews;
		int[] activePositions = recycleBin.activeViewPositions;

		boolean multipleTypes = recycleBin.viewTypeCount > 1;
		SparseArray<View> scrap = recycleBin.currentScrapViews;

		int i;
		for (i = activeViews.length - 1; i >= 0; --i) {
			View victim = activeViews[i];
			if (victim == null) {
				continue;
			}

			// activeViewPositions holds each slot's view type; -1 marks an emptied slot, which is
			// skipped.
			int viewType = activePositions[i];
			activeViews[i] = null;
			activePositions[i] = -1;
			if (viewType >= 0) {
				if (multipleTypes) {
					scrap = recycleBin.scrapViews[viewType];
				}

				scrap.put(i, victim);
				victim.setAccessibilityDelegate(null);
			}
		}

		// Trim each scrap pile down to the number of active views
		int maxViews = recycleBin.activeViews.length;
		int typeCount = recycleBin.viewTypeCount;
		SparseArray<View>[] scrapViews = recycleBin.scrapViews;
		int type;
		for (type = 0; type < typeCount; ++type) {
			SparseArray<View> scrapPile = scrapViews[type];
			int size = scrapPile.size();
			// Removes entries from the highest index down: with 5 parked views and maxViews 2, for
			// example, indexes 4, 3 and 2 go. While activeViews keeps its initial length of zero,
			// every pile is emptied.
			int extras = size - maxViews;
			int lastIndex = size - 1;
			int removed = 0;
			while (removed < extras) {
				scrapPile.remove(scrapPile.keyAt(lastIndex));
				++removed;
				--lastIndex;
			}
		}

		super.notifyDataSetChanged();
	}
}
