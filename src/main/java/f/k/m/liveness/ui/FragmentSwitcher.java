package f.k.m.liveness.ui;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

/**
 * Keeps liveness fragments by integer key and returns the one under currentKey. The container view
 * is looked up in the constructor, so the activity's layout must already be set;
 * getCurrentFragment gives null when no fragment is stored for currentKey.
 */
public class FragmentSwitcher {
    public FragmentActivity activity;
    public int currentKey;
    public int containerId;
    public SparseArray<BaseLivenessFragment> fragments = new SparseArray<>();
    public ViewGroup container;

    public FragmentSwitcher(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
        container = activity.findViewById(containerId);
    }

    public BaseLivenessFragment getCurrentFragment() {
        return fragments.get(currentKey);
    }
}
