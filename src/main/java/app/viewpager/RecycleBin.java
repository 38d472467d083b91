/*
 * Holds detached pager views for reuse, one sparse array per view type, keyed by adapter position.
 */
package app.viewpager;

import android.util.SparseArray;
import android.view.View;

public class RecycleBin {
	public SparseArray<View>[] scrapViews;
	public int viewTypeCount;
	public SparseArray<View> currentScrapViews;
	public View[] activeViews = new View[0];
	public int[] activeViewPositions;

	public RecycleBin() {
		super();
		activeViewPositions = new int[0];
	}

	public void setViewTypeCount(int viewTypeCount) {
		// At least one type is required, because currentScrapViews points at the first array.
		if (viewTypeCount < 1) {
			throw new IllegalArgumentException("Can\'t have a viewTypeCount < 1");
		} else {
			SparseArray[] arrays = new SparseArray[viewTypeCount];
			int i;
			for (i = 0; i < viewTypeCount; ++i) {
				arrays[i] = new SparseArray();
			}

			this.viewTypeCount = viewTypeCount;
			currentScrapViews = arrays[0];
			scrapViews = arrays;
		}
	}

	/**
	 * Prefers the view stored under the same position; otherwise it takes the one with the largest
	 * key, since SparseArray keeps keys sorted. With keys {1, 4}, for example, positions 4 and 2
	 * both get the view at 4. The returned view is removed from the array, and an empty array
	 * gives null.
	 */
	public static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
		int size = scrapViews.size();
		if (size > 0) {
			int i = 0;
			while (i < size) {
				int fromPos = scrapViews.keyAt(i);
				View view = scrapViews.get(fromPos);
				if (fromPos == position) {
					scrapViews.remove(fromPos);
					return view;
				} else {
					i++;
				}
			}
			View view = scrapViews.valueAt(size - 1);
			scrapViews.remove(scrapViews.keyAt(size - 1));
			return view;

		} else {
			return null;
		}

	}

}
