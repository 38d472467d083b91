/*
 * Keeps the guide screen's page dots in step with the ViewPager. When a page is selected, the dot
 * at that index is marked selected and every other dot is cleared. Nothing happens while the dot
 * row is hidden, and the scroll callbacks do nothing.
 */
package app.ui.page;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.fenvetix.android.activity.GuideActivity;

public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    // 所属页面
    public final GuideActivity activity;

    public GuidePageChangeListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageSelected(int arg0) {
        GuideActivity activity = this.activity;
        if (activity.dotLinear.getVisibility() == View.GONE) {
            return;
        }
        // The loop runs over guideImages.length, so dotLinear has to hold at least one ImageView
        // child per guide image.
        for (int i = 0, length = GuideActivity.guideImages.length; i < length; i++) {
            ImageView point = (ImageView) activity.dotLinear.getChildAt(i);
            point.setSelected(arg0 == i);
        }
    }
}
