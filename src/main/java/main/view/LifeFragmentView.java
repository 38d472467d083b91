/*
 * Presenter-side contract, extending BasePresenter, for a list page: refresh and data setup, its
 * SectionAdapter and load-more listener, and the activity result and start/stop calls forwarded to
 * it.
 */
package main.view;

import android.content.Intent;

import app.agreement.SectionAdapter;
import app.mvp.BasePresenter;

import com.fenvetix.koalaui.widget.recyclerview.LKLRecyclerView;

public interface LifeFragmentView extends BasePresenter {
    void refresh();

    void initData();

    SectionAdapter getAdapter();

    LKLRecyclerView.OnItemClickListener getLoadMoreListener();

    void setup();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStart();

    void onStop();
}
