/*
 * Abstract list adapter that also listens for scrolling and maps rows to sections. Subclasses
 * supply each row's view and the section mapping, and getView works out whether a row opens its
 * section so the subclass can bind a header there. On every scroll, a hosting AmazingListView is
 * given the first visible position through updateHeader.
 */
package com.ralrolor.safelottery.custom_control;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

public abstract class AmazingAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer {

    public static final String TAG = AmazingAdapter.class.getSimpleName();

    public AmazingAdapter() {

    }

	int pageIndex = 1;
    int pageCount = 1;
    boolean isLoading = false;
    HasMorePagesListener hasMorePagesListener;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Only AmazingListView hosts are notified; other list views pass through untouched.
        if (view instanceof AmazingListView)
            ((AmazingListView) view).updateHeader(firstVisibleItem);       //section相关 
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View res = getContentView(position, convertView);
        getCount();

        int section = getSectionForPosition(position);
        // A row gets true only when it is the first position of its section. For example, if
        // section 2 starts at position 5, position 5 gets true and position 6 gets false.
        bindSectionView(res, position, (getPositionForSection(section) == position));
        return res;

    }

    public abstract View getContentView(int position, View convertView);     //获取视图

    public abstract void bindView(View v, int position);                    

    public abstract void bindSectionView(View v, int position, boolean displaySectionHeader);

    @Override
    public abstract int getPositionForSection(int section);

    @Override
    public abstract int getSectionForPosition(int position);

    //是否还有更多数据
    public static interface HasMorePagesListener {
    }

}
