/*
 * Shows a swipeable first-run guide of four full-screen images with a row of page dots, then hands
 * over to MainActivity. initContent hides the toolbar and system bars, builds one dot per image
 * with the first selected, and attaches GuidePagerAdapter plus a GuidePageChangeListener that
 * receives this activity. The adapter inflates one page per image and shows the open button only
 * on the final page; tapping it starts MainActivity and finishes the guide. The pager and dot row
 * fields are assigned by GuideActivity_ViewBinding.
 */
package com.fenvetix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.app.BaseActivity;

import app.ui.page.GuidePageChangeListener;

public class GuideActivity extends BaseActivity {

    /**
     * Page order follows this array; its length sets both the page count and the number of dots.
     */
    public static final int[] guideImages = new int[]{
            R.drawable.welcome1_736,
            R.drawable.welcome2_736,
            R.drawable.welcome3_736,
            R.drawable.welcome4_736
    };

    public ViewPager viewPager;
    public LinearLayout dotLinear;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
        hideToolbar();
        hideSystemBar();
        final int guideSize = guideImages.length;
        // With a single image the dot row is hidden and no dots are built.
        if(guideSize == 1){
            dotLinear.setVisibility(View.GONE);
        } else {
            for(int i = 0; i < guideSize; i++){
                ImageView imageView = new ImageView(this);
                imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.selector_guide_dot));
                // Only the dot for page 0 starts selected, matching the pager's initial page.
                imageView.setSelected(i == 0);
                dotLinear.addView(imageView, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            GuidePagerAdapter adapter = new GuidePagerAdapter();
            viewPager.setAdapter(adapter);
        }
        viewPager.addOnPageChangeListener(new GuidePageChangeListener(this));
    }

    @Override
    public boolean needsLogin() {
        return false;
    }

    public class GuidePagerAdapter extends PagerAdapter implements
            View.OnClickListener {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if(object != null) {
                container.removeView((View) object);
            }
        }

        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent and then added to the container here; the view itself is
            // returned as the page key that isViewFromObject compares against.
            View view = getLayoutInflater().inflate(R.layout.activity_guide_item, null);
            ImageView imageView = view.findViewById(R.id.activity_guide_imageview);
            imageView.setImageDrawable(ContextCompat.getDrawable(GuideActivity.this,guideImages[position]));
            View openButton = view.findViewById(R.id.activity_guide_open_app_button);
            // With four images only position 3 shows the button; INVISIBLE rather than GONE keeps
            // the layout identical on every page.
            boolean isLast = (position == (guideImages.length - 1));
            openButton.setVisibility(isLast ? View.VISIBLE : View.INVISIBLE);
            openButton.setOnClickListener(this);
            container.addView(view);
            return view;
        }

        @Override
        public void onClick(View v) {
            // SINGLE_TOP reuses MainActivity if it is already on top, and finishing keeps the
            // guide out of the back stack.
            Intent i = new Intent(GuideActivity.this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
            finish();
        }

    }

}
