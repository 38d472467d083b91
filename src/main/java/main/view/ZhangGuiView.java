/*
 * View contract paired with a ListFragmentView presenter: it exposes its ZhangGuiHeader,
 * MainActivity and fragment, and launches a URL with a title.
 */
package main.view;

import app.mvp.BaseView;

import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.activity.main.view.ZhangGuiHeader;

import main.fragment.BaseMainFragment;

public interface ZhangGuiView extends BaseView<ListFragmentView> {
    ZhangGuiHeader getHeader();

    void launcher(String url, String title);

    MainActivity getContext();

    BaseMainFragment getFragment();
}
