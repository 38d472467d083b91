/*
 * Header view contract paired with a ZhangGuiHeaderContract presenter: it opens a URL with a title
 * and exposes its MainActivity and fragment.
 */
package main.view;

import app.mvp.BaseView;

import com.fenvetix.android.activity.main.MainActivity;

import main.fragment.BaseMainFragment;

public interface BusinessHeaderView extends BaseView<ZhangGuiHeaderContract> {
    void launcher(String url, String title);

    MainActivity getContext();

    BaseMainFragment getFragment();
}
