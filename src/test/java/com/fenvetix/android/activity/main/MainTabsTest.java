package com.fenvetix.android.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.GuideActivity;
import com.fenvetix.android.activity.login.LoginActivity;
import com.fenvetix.android.activity.main.fragment.MyLifeFragment;
import com.fenvetix.android.activity.main.fragment.ZhangGuiFragment;
import com.fenvetix.android.activity.main.view.TaskCenterADView;
import com.fenvetix.android.bll.common.BusinessLauncher;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * On a first run (agreement page, splash, guide) the main screen builds its bottom tabs from the
 * hometab config the app ships (assets/config): it opens on its first tab, 首页, each tab shows its
 * title, and selecting a tab shows its fragment in the content area; for a logged-out user the
 * "我的" tab opens login instead.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    @Test
    public void tabsFromTheConfigShowTheirTitlesAndFragments() throws Exception {
        MainActivity main = openMain();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.realTabContent) instanceof ZhangGuiFragment);
        assertTrue(main.findViewById(R.id.zhangGuiRecyclerView).isShown());

        for (String title : new String[]{"首页", "生活", "我的"}) {
            assertEquals(title, 1, find(main, title).size());
        }
        assertShows(main, MyLifeFragment.class, "生活");
        assertShows(main, ZhangGuiFragment.class, "首页");

        main.mTabHost.setCurrentTabByTag("我的");
        StartApp.settle();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.realTabContent) instanceof ZhangGuiFragment);
    }

    /** The task center banner (no screen shows it, so a bare one is shown): its ad opens the task center, its close button hides it. */
    @Test
    public void taskCenterBannersButtonsOpenTheTaskCenterAndHideIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaskCenterADView banner = new TaskCenterADView(activity);
        activity.setContentView(banner);
        StartApp.settle();
        StartApp.tap(banner.findViewById(R.id.taskCenterADButton));
        assertEquals("TaskCenter", BusinessLauncher.getAction(shadowOf(activity).getNextStartedActivity().getExtras()));
        StartApp.settle();
        StartApp.tap(banner.findViewById(R.id.taskCenterCloseButton));
        StartApp.settle(); // the clicks' debouncing (shared by all bound buttons) lets clicks through again
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** The first run from the launcher (agreement page, splash, guide) up to the main screen. */
    public static MainActivity openMain() throws Exception {
        Activity entrance = StartApp.launch();
        StartApp.tap(find(entrance, entrance.getString(R.string.entrance_submit)).get(0));
        StartApp.settle();
        Activity next = StartApp.follow(entrance, 2);
        if (next instanceof MainActivity) {
            return (MainActivity) next; // the guide shows once a process, on the first start
        }
        GuideActivity guide = (GuideActivity) next;
        guide.viewPager.setCurrentItem(guide.viewPager.getAdapter().getCount() - 1, false);
        StartApp.settle();
        for (int i = 0; i < guide.viewPager.getChildCount(); i++) {
            View open = guide.viewPager.getChildAt(i).findViewById(R.id.activity_guide_open_app_button);
            if (open.getVisibility() == View.VISIBLE) {
                StartApp.tap(open);
            }
        }
        return (MainActivity) StartApp.follow(guide, 1);
    }

    /** Selects the tab (as a tap on it does) and checks that its fragment's view fills the content area alone. */
    private static void assertShows(MainActivity main, Class<? extends Fragment> type, String tab) throws Exception {
        main.mTabHost.setCurrentTabByTag(tab);
        StartApp.settle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.realTabContent);
        assertTrue(String.valueOf(shown), type.isInstance(shown));
        ViewGroup content = main.findViewById(R.id.realTabContent);
        assertEquals(1, content.getChildCount());
        assertSame(shown.getView(), content.getChildAt(0));
    }

    private static ArrayList<View> find(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }
}
