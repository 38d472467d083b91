/*
 * Serves a fixed list of fragments as ViewPager pages. Each fragment is added to the given
 * FragmentManager on first use and its view is placed in the pager; the fragment's root view is
 * the page key. The constructor registers the adapter and makes it the page-change listener. Page
 * events go to an optional TabPageListener, and a page change also calls onPause on the page left
 * and onResume on the page entered.
 */
package ui.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class TabPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    public List<Fragment> fragments;
    public FragmentManager fragmentManager;
    public ViewPager viewPager;

    public TabPageListener pageListener;

    public int currentPosition = 0;

    public TabPagerAdapter(FragmentManager fragmentManager,
                           ViewPager viewPager,
                           List<Fragment> fragments) {

        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
        this.viewPager = viewPager;
        this.viewPager.setAdapter(TabPagerAdapter.this);
        this.viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment f = this.fragments.get(position);
        // Only the view is detached; the fragment stays added, so instantiateItem can attach the
        // same view again later.
        container.removeView(f.getView());

    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        Fragment f = this.fragments.get(position);
        if (!f.isAdded()) { // 如果fragment还没有added
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Container id 0 adds the fragment without placing its view anywhere; the view is
            // added to the pager below.
            ft.add(0, f, f.getClass().getSimpleName());
            ft.commit();

            // 立即执行事务，使 getView() 可用
            fragmentManager.executePendingTransactions();
        }

        // The view may still be attached from an earlier call; adding a view that has a parent
        // would throw.
        if (f.getView().getParent() == null) {
            container.addView(f.getView());
        }
        return f.getView();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the fragment's view as the page key.
        return view == object;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onScrollStateChanged();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled2();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // 手动通知切换前后的 Fragment 暂停与恢复
        Fragment oldFragment = this.fragments.get(currentPosition);
        // currentPosition starts at 0, the pager's first page, so the first change pauses the
        // right fragment.
        oldFragment.onPause();

        Fragment newFragment = this.fragments.get(position);
        if (newFragment.isAdded()) {
            newFragment.onResume();
        }

        currentPosition = position;
        if (pageListener != null) {
            pageListener.onPageSelected2(position);
        }
    }

    /**
     * Subclasses override the hooks they need; onPageSelected2 must be overridden, because the
     * base version throws.
     */
    public static class TabPageListener {

        public void onScrollStateChanged() {
        }

        public void onPageScrolled2() {
        }

        public void onPageSelected2(int selectedPosition) {
            throw new NullPointerException();
        }
    }

}
