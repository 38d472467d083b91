package com.fenvetix.platform.cordovaplugin;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.fenvetix.platform.R;

import app.imageloader.ImageLoaderHolder;
import app.viewpager.RecyclingPagerAdapter;

/**
 * The ad overlay's pages: one image per page URL, loaded with the app's image loader; a tap on an
 * image removes the overlay.
 */
public class AdPagerAdapter extends RecyclingPagerAdapter {
    final RalteNiaViewPluginTheme2 overlay;

    public AdPagerAdapter(RalteNiaViewPluginTheme2 overlay) {
        this.overlay = overlay;
    }

    @Override
    public int getCount() {
        return overlay.pages.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        if (view == null) {
            view = LayoutInflater.from(overlay.getContext()).inflate(R.layout.view_pop_ad_plugin_item, container, false);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.newsImage);
        if (view.getTag() != null) ((ImageLoader.ImageContainer) view.getTag()).cancelRequest();
        view.setTag(ImageLoaderHolder.getInstance(imageView.getContext().getApplicationContext()).imageLoader
                .get(String.valueOf(overlay.pages.get(position)),
                        ImageLoader.getImageListener(imageView, R.drawable.home_marketing_loading, R.drawable.home_marketing_loading)));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlay.dismiss((Activity) overlay.getContext(), false);
            }
        });
        return view;
    }
}
