/*
 * Keeps the host activity's fragments in a SparseArray keyed by position, along with the container
 * view and its id.
 */
package com.fenvetix.android.activity.main.fragment;

import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fenvetix.android.R;

public class FragmentController {
    public FragmentActivity activity;
    public ViewGroup container;
    public int containerId;
    public int currentPosition;
    public SparseArray<BaseFragment> fragments = new SparseArray<BaseFragment>();

    public FragmentController(FragmentActivity activity) {
        this.activity = activity;
        this.containerId = R.id.fragment_container;
        this.container = (ViewGroup) activity.findViewById(R.id.fragment_container);
    }

    /**
     * Returns null when no fragment has been stored at currentPosition, which starts at 0.
     */
    public final BaseFragment getCurrentFragment() {
        return this.fragments.get(this.currentPosition);
    }
}
