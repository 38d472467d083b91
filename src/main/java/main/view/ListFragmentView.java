/*
 * Presenter-side contract for a grid list page: it supplies the RecyclerView adapter, the span
 * count and the span size lookup, and receives refresh, init, lifecycle, activity result and
 * permission result calls.
 */
package main.view;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mvp.BasePresenter;

public interface ListFragmentView extends BasePresenter {
    void refresh();

    void init();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode,
                                    String[] permissions, int[] grantResults);

    RecyclerView.Adapter getAdapter();

    void onStart();

    void onStop();

    void onPause();

    int getSpanCount();

    GridLayoutManager.SpanSizeLookup getSpanSizeLookup();
}
