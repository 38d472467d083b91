/*
 * Keeps the activity's content view sized to what is actually visible. A global layout listener
 * calls adjustLayout, which compares the visible window frame with the root view height. A large
 * gap is treated as the soft keyboard, and the content shrinks to the visible part. Otherwise the
 * height is the full root height, less the navigation bar height when resources, a system property
 * and a brand-dependent setting say so.
 */
package app.callbacks;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

/**
 * 根据软键盘和导航栏调整内容区域高度
 *
 */
public class ContentHeightAdjuster 
{
	/**
	 * Starts at 0; an unchanged visible height makes adjustLayout return early.
	 */
	public int lastVisibleHeight;
	public View contentView;
	public FrameLayout.LayoutParams contentParams;

	/**
	 * 用来提升高度或降低高度
	 *
	 */
	public ContentHeightAdjuster(final Activity activity)
	{
		// The first child of the content frame is the activity's own layout, so setContentView
		// must already have run.
		FrameLayout content = (FrameLayout)activity.findViewById(android.R.id.content);
		contentView = content.getChildAt(0);
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					adjustLayout(activity);
				}
			});
		contentParams = (FrameLayout.LayoutParams)contentView.getLayoutParams();
	}

	public final void adjustLayout(Activity activity)
	{
		Rect localRect = new Rect();
		contentView.getWindowVisibleDisplayFrame(localRect);
		int visibleHeight = localRect.bottom - localRect.top;
		if (visibleHeight == this.lastVisibleHeight)
		{
			return;
		}

		int totalHeight = contentView.getRootView().getHeight();
		//键盘高度
		int difference = totalHeight - visibleHeight;
		// More than a quarter of the root height hidden means the keyboard is shown; e.g. root
		// 2000 and visible 1200 give 800 > 500 and a height of 1200.
		if (difference > totalHeight / 4)
		{
			// 软键盘显示
			contentParams.height = totalHeight - difference;
			
		}
		else
		{
			// 软键盘隐藏
			boolean onScreenNavigationBar = false;
			Resources res = activity.getResources();
			int imeResourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
			onScreenNavigationBar = (imeResourceId > 0) ? res.getBoolean(imeResourceId) : false; 
			try
			{
				// 检测厂商自定义导航栏配置
				Class<?> clzSystemProperties = Class.forName("android.os.SystemProperties");
			    Method methodGet = clzSystemProperties.getMethod("get", String.class);
			    
			    String val = (String)methodGet.invoke(clzSystemProperties, "qemu.hw.mainkeys");
			    // "1" clears the on-screen bar flag and "0" sets it; any other value, or a
			    // reflection failure, keeps the resource value.
			    if("1".equals(val))
			    {
			        onScreenNavigationBar = false;
			    }
			    else if("0".equals(val))
			    {
			        onScreenNavigationBar = true;
			    }
			}
			catch (Exception ex) { }
			
			// 检测全面屏手机(虚拟导航栏)
			boolean isFullScreen = false;
			if (onScreenNavigationBar)
			{
				int isFullScreen_int = 0;
				if (android.os.Build.BRAND.equalsIgnoreCase("HUAWEI"))
				{
					isFullScreen_int = Settings.Global.getInt(activity.getContentResolver(), "navigationbar_is_min", 0);
				}
				else if (android.os.Build.BRAND.equalsIgnoreCase("XIAOMI"))
				{
					isFullScreen_int = Settings.Global.getInt(activity.getContentResolver(), "force_fsg_nav_bar", 0);
				}
				else if (android.os.Build.BRAND.equalsIgnoreCase("VIVO") || android.os.Build.BRAND.equalsIgnoreCase("OPPO"))
				{
					isFullScreen_int = Settings.Global.getInt(activity.getContentResolver(), "navigation_gesture_on", 0);
				}
				else
				{
					isFullScreen_int = Settings.Global.getInt(activity.getContentResolver(), "navigationbar_is_min", 0);
				}
				// A setting of 0, which is also the default when the setting is absent, leads to
				// the bar height being subtracted.
				isFullScreen = (isFullScreen_int == 0);
			}
			//运行检测
			if(isFullScreen)
			{
				Resources navResources = activity.getResources();
				int resourceId = navResources.getIdentifier("navigation_bar_height", "dimen", "android");
				int navigation_height = navResources.getDimensionPixelSize(resourceId);
				String msg = "height:"+navigation_height;
				// E.g. root 2000 and a 120-pixel bar give a height of 1880.
				contentParams.height = totalHeight - navigation_height;
			}
			else
			{
				contentParams.height = totalHeight;
				
			}
		}
		contentView.requestLayout();
		lastVisibleHeight = visibleHeight;
	}
}
