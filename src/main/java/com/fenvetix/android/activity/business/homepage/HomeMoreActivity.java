/*
 * Screen listing businesses in a grid, where a tap launches a business, starts its update on a
 * background thread, or leaves edit mode. A long press flags its position in longPressed and puts
 * the adapter into edit mode for that cell. Because the long-click handler returns false, the tap
 * that follows still reaches onItemClick, which consumes the flag instead of acting. Any touch
 * that reaches the activity itself also ends edit mode.
 */
package com.fenvetix.android.activity.business.homepage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.avos.avoscloud.AVAnalytics;
import com.crashlytics.android.answers.CustomEvent;
import com.fenvetix.android.R;
import com.fenvetix.android.activity.AppBaseActivity;
import com.fenvetix.android.activity.business.homepage.view.HomeGridView;
import com.fenvetix.android.activity.main.model.BusinessItem;
import com.fenvetix.android.bll.common.BusinessLauncher;
import com.fenvetix.foundation.analytics.EventTracker;
import com.fenvetix.library.util.DimenUtil;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.platform.common.PackageFileManager;
import app.analytics.Analytics;

import java.util.Vector;

/**
 * 更多业务页
 */
public class HomeMoreActivity extends AppBaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener
{
	Context activity;
	private HomeGridView gridView;
	BusinessAdapter adapter;
    /**
     * Positions whose last gesture was a long press, mapped to Boolean; a missing entry reads as
     * false.
     */
    private final SparseArray longPressed=new SparseArray();
    /**
     * Business entries indexed by grid position; onItemClick casts each one to BusinessItem.
     */
    Vector items=new Vector();
    /**
     * Built during construction, so it is bound to the looper of the thread creating the activity.
     */
    final Handler handler = new Handler(new HomeHandlerCallback(this));

    // 将图标名转换为本地业务图片路径
    static String resolveIconPath(HomeMoreActivity activity, String path) {
        // Absolute paths are returned as they are. Other names become
        // root/business/[drawable-xxhdpi/]name.png, with the density folder added only for MDPI
        // through XXHDPI; for example "pay" on an HDPI screen gives
        // root/business/drawable-xxhdpi/pay.png, while any other density gives
        // root/business/pay.png.
        if (!path.startsWith("/")) {
            String basePath = PackageFileManager.getInstance().getRootPath() + "/business/";
            DimenUtil.EScreenDensity density = DimenUtil.getScreenDensity(activity);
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
	
	@Override
	public final void onCreateContent(Bundle bundle){
		
		// The layout is set first so that findViewById below can find gvMore.
		setContentView(R.layout.activity_more);
		activity = this;
		
		toolbar.setTitle("更多");
		
		gridView= (HomeGridView) findViewById(R.id.gvMore);
		adapter=new BusinessAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
    }

    @Override
    public final void onUnlocked() {
        super.onUnlocked();
        // Reports the page start under the name mapped to this class in Analytics.pageNames.
        AVAnalytics.onFragmentStart(Analytics.pageNames.get("HomeMoreActivity"));
    }

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any press that no child view consumes closes edit mode.
        if (event.getAction()==MotionEvent.ACTION_DOWN){adapter.exitEditMode();}
        return super.onTouchEvent(event);  
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        // A long press at this position marked it, so the click that follows is swallowed and the
        // mark is cleared.
        if((Boolean)longPressed.get(i, false))
        {
            longPressed.put(i,false);
        }
        else if(adapter.editMode)
        {
            adapter.exitEditMode();
        }
        else
        {
            BusinessItem item=(BusinessItem) items.get(i);
            // An outdated business is refreshed off the main thread behind a progress dialog
            // instead of being launched.
            if(item.needsUpdate)
            {
                String gid=item.id;
                DialogController.getInstance().showProgress(this,"更新中...");
                new Thread(new BusinessUpdateTask(this,gid)).start();
            }
            else
            {
                EventTracker.getInstance().logEvent(new CustomEvent(String.format("Business[%s]",item.name)));
                BusinessLauncher.launch(this,item.id);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int i, long l) {
        // Returning false leaves the long press unconsumed, which is why onItemClick checks this
        // flag.
        longPressed.put(i, true);
        adapter.setEditMode(i, true);
        return false;
    }

}
