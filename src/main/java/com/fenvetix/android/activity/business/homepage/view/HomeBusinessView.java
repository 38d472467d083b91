/*
 * Home-page panel that inflates a business grid into itself and handles its taps and long presses
 * the same way as HomeMoreActivity, with one extra case. The adapter's "more" cell opens
 * HomeMoreActivity and is kept out of edit mode. Tapping an outdated business shows a progress
 * dialog and starts BusinessUpdateTask on a new thread, while any other business logs an event and
 * is launched. The view must be hosted in a FragmentActivity, because the update path casts its
 * context to one.
 */
package com.fenvetix.android.activity.business.homepage.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.crashlytics.android.answers.CustomEvent;
import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.homepage.HomeMoreActivity;
import com.fenvetix.android.activity.main.model.BusinessItem;
import com.fenvetix.android.bll.common.BusinessLauncher;
import com.fenvetix.foundation.analytics.EventTracker;
import com.fenvetix.library.util.DimenUtil;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.platform.common.PackageFileManager;

import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class HomeBusinessView extends LinearLayout implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener
{
	Context context;
	BusinessAdapter adapter;
	/**
	 * Entries by grid position; onItemClick reads each one as a BusinessItem.
	 */
	Vector items;
    /**
     * Positions flagged by a long press, mapped to Boolean; a missing entry reads as false.
     */
    private final SparseArray longPressed=new SparseArray();
    final Map pendingUpdates=new ConcurrentHashMap();
    final Handler handler = new Handler(new HomeHandlerCallback(this));

    // 将图标名转换为本地业务图片路径
    static String resolveIconPath(HomeBusinessView view, String path) {
        // Same mapping as HomeMoreActivity.resolveIconPath, but the density comes from the view's
        // context; absolute paths pass through unchanged.
        if (!path.startsWith("/")) {
            String basePath = PackageFileManager.getInstance().getRootPath() + "/business/";
            DimenUtil.EScreenDensity density = DimenUtil.getScreenDensity(view.getContext());
            switch (density) {
                case MDPI:
                case HDPI:
                case XHDPI:
                case XXHDPI:
                    basePath = basePath.concat("drawable-xxhdpi/");
                    break;
                default:
                    break;
            }
            path = basePath.concat(path).concat(".png");
        }
        return path;
    }

	public HomeBusinessView(Context context) {
		super(context);
		
		initView(context);
	}
	
	public HomeBusinessView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView(context);
	}

	/**
	 * Both constructors end here. Inflating with this as root attaches the layout's children to
	 * this view, so businessGrid is looked up inside it.
	 */
	private void initView(Context context){
		this.context=context;
		View view = View.inflate(context, R.layout.view_home_business, this);
		
		HomeGridView gridLayout=(HomeGridView)view. findViewById(R.id.businessGrid);
		adapter=new BusinessAdapter(this);
		gridLayout.setAdapter(adapter);
		gridLayout.setOnItemClickListener(this);
        gridLayout.setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        // A long press at this position set the flag, so this trailing click is swallowed and the
        // flag is reset.
        if((Boolean)longPressed.get(i, false))
        {
            longPressed.put(i,false);
        }
        else if(adapter.editMode)
        {
            adapter.exitEditMode();
        }
        else if(adapter.isMoreItem(i))
        {
            Intent intent = new Intent(context, HomeMoreActivity.class);
            context.startActivity(intent);
        }
        else
        {
            BusinessItem item=(BusinessItem) items.get(i);
            if(item.needsUpdate)
            {
                String gid=item.id;
                // This throws ClassCastException unless the hosting context is a FragmentActivity.
                DialogController.getInstance().showProgress((FragmentActivity)this.getContext(), "更新中...");
                new Thread(new BusinessUpdateTask(this, gid)).start();
            }
            else
            {
                EventTracker.getInstance().logEvent(new CustomEvent(String.format("Business[%s]",item.name)));
                BusinessLauncher.launch(context,item.id);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int i, long l) {
        // Long presses on the more cell are ignored, so that cell never enters edit mode or
        // swallows the next tap.
        if(!adapter.isMoreItem(i)) {
            longPressed.put(i, true);
            adapter.setEditMode(i, true);
        }
        return false;
    }

}
