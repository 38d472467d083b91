package com.fenvetix.android.activity.business.jiaoyijilu;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.android.R;

/**
 * List of sections whose current section row stays pinned at the top while its rows scroll by.
 * Pulling down at the top refreshes (when the head is enabled) and reaching the last row loads more
 * (when the bottom is enabled); the listener does the work and calls {@link #finishRefresh()}.
 */
public class PinneedSectionRereshListView extends ListView implements AbsListView.OnScrollListener {

    /** Adapter that tells which view types are section rows to pin. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemPinned(int viewType);
    }

    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /** How far (px) a pull at the top must go to refresh. */
    public static final int PULL_DISTANCE = 120;

    public RefreshListener refreshListener;
    public boolean headEnabled;
    public boolean bottomEnabled;
    public final TextView headerView;
    public final TextView footerView;
    public float pullStartY = -1;
    public View pinnedView;
    public int pinnedPosition = -1;

    public PinneedSectionRereshListView(Context context) {
        this(context, null);
    }

    public PinneedSectionRereshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = newStateView(context, R.string.list_refreshing);
        footerView = newStateView(context, R.string.list_loading_more);
        addHeaderView(headerView, null, false);
        addFooterView(footerView, null, false);
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
        setOnScrollListener(this);
    }

    private static TextView newStateView(Context context, int text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public void setFreshListViewListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void setFreshHeadEnable(boolean enable) {
        headEnabled = enable;
    }

    public void setFreshBottomEnable(boolean enable) {
        bottomEnabled = enable;
    }

    public boolean isHeaderShown() {
        return headerView.getVisibility() == VISIBLE;
    }

    public boolean isFooterShown() {
        return footerView.getVisibility() == VISIBLE;
    }

    /** Shows the header and asks the listener to refresh, unless a refresh or load runs already. */
    public void startRefresh() {
        if (!headEnabled || isHeaderShown() || isFooterShown()) {
            return;
        }
        headerView.setVisibility(VISIBLE);
        setSelection(0);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /** Shows the footer and asks the listener for more rows, unless a refresh or load runs already. */
    public void startLoadMore() {
        if (!bottomEnabled || isHeaderShown() || isFooterShown()) {
            return;
        }
        footerView.setVisibility(VISIBLE);
        if (refreshListener != null) {
            refreshListener.onLoadMore();
        }
    }

    public void finishRefresh() {
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                if (pullStartY >= 0 && ev.getY() - pullStartY > PULL_DISTANCE) {
                    startRefresh();
                }
                pullStartY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        if (rows > 0 && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && firstVisibleItem > 0) {
            startLoadMore();
        }
        updatePinnedView(firstVisibleItem);
    }

    /** Finds the section row at or above the first visible row and keeps a view of it to draw on top. */
    public void updatePinnedView(int firstVisibleItem) {
        PinnedSectionListAdapter sections = sectionAdapter();
        int position = -1;
        if (sections != null) {
            for (int i = firstVisibleItem - getHeaderViewsCount(); i >= 0; i--) {
                if (i < sections.getCount() && sections.isItemPinned(sections.getItemViewType(i))) {
                    position = i;
                    break;
                }
            }
        }
        if (position < 0) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        if (position != pinnedPosition || pinnedView == null) {
            pinnedView = sections.getView(position, null, this);
            pinnedPosition = position;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());
        invalidate();
    }

    private PinnedSectionListAdapter sectionAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            pinnedView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}
