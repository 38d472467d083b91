/*
 * Hosts a natively drawn on-screen keyboard at the bottom of a full-screen activity. onCreate
 * reads options from the launching intent's extras and creates a CKbdJniLib for the named edit
 * field. It then stacks three GLSurfaceViews whose renderers pass every GL callback to native code
 * along with jni.handle. Touches on the main surface go to jni.sendTouch, and its return code
 * decides whether to vibrate, broadcast an update or close. A tap above the keyboard area, the
 * back key, or a "close" command from CKbdReceiver also close it, and each of these paths checks
 * and then clears the shared active flag. Status goes out through LocalBroadcastManager on a fixed
 * plugin action carrying jni.name and on a handle-suffixed action carrying jni.handle.
 */
package cn.zalreria.iprotect.plugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CKbdActivity extends Activity
{
	/**
	 * Application context set in onCreate and used for every toast.
	 */
	public Context context;

	/**
	 * Incoming command action: onStart and CKbdReceiver append "_" and jni.handle, so a handle of
	 * 5 listens on "CKBD.ACTION_EDIT.HANDLE_5".
	 */
	public String editHandleAction = "CKBD.ACTION_EDIT.HANDLE";
	/**
	 * Outgoing state action, suffixed with the handle in the same way by sendStateBroadcast.
	 */
	public String cetEditHandleAction = "CET.ACTION_EDIT.HANDLE";

	/**
	 * Native strings: entry 0 is the debugger toast and entry 1 the toast for return code 0x80001,
	 * so at least two entries are read.
	 */
	public String[] messages;
	public CKbdReceiver receiver;
	
	public int screenWidth, screenHeight;
	/**
	 * Keyboard size in pixels; viewHeight also drives the toolbar height and the cutoff in
	 * rootTouchListener.
	 */
	public int viewWidth, viewHeight;
	/**
	 * 1 for portrait and 0 for landscape, passed to native whenever the main surface changes size.
	 */
	public int orientation;

	public RelativeLayout container, rootLayout;

	public GLSurfaceView mainSurface, popSurface;
	public RelativeLayout toolbarLayout;

	public GLSurfaceView topSurface;
	
	public CKbdJniLib jni;
	
	public Vibrator veb;
	public boolean boolVeb;
	/**
	 * Stays true until one of the closing paths runs, so a later close request does nothing.
	 */
	public boolean active = true;
	/**
	 * onCreate clears it only when the popMode extra is false. It decides whether the toolbar is
	 * added and is passed to native.
	 */
	public boolean boolPopMode = true;
	
	public short sViewStetting;//0--普通模式，需要突出效果；1--特殊模式，都不要
	public short sTypeSetting;
	public short sFinishMode;//0--输入完成退出（默认）；1--输入完成不退出
	
	public boolean boolIsZoomOut;
	/**
	 * onCreate overwrites both scales with the extras (0 if absent), and they apply only in
	 * landscape when boolIsZoomOut is set.
	 */
	public float zoomOutScaleX=(float)2/3;
	public float zoomOutScaleY=(float)2/3;
	/**
	 * onCreate overwrites this with the extra, which is false when absent; onStop reads it.
	 */
	public boolean boolClearWhenOnPause=true;

	public View.OnTouchListener rootTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				float fHeight;
				// Release cutoff between the keyboard and the area above it, using integer
				// viewHeight/4. With screenHeight 2000 and viewHeight 800, mode 0 gives 1200 -
				// 200*0.3 = 1140 and mode 1 gives 1200 - 200*1.3 = 940. Releases below the cutoff
				// are swallowed.
				if(sViewStetting == 0)//普通模式，需要突出效果
					fHeight = (screenHeight - viewHeight) - (viewHeight /4)*0.3f;
				else//特殊模式，都不要
					fHeight = (screenHeight - viewHeight) - (viewHeight /4)*1.3f;

				if (event.getY() > fHeight)
				{
					return true;
				} else
				{
					if (active)
					{
						// The native surface is closed before finish, and event 1 carries the
						// release coordinates so receivers know where the outside tap landed.
						jni.setNativeSurfaceClose(jni.handle);
						finish();
						sendEventBroadcast(1, event.getX(), event.getY());
						sendStateBroadcast(1);
						active = false;
					}
				}
			}
			return true;
		}
	};

	public View.OnTouchListener surfaceTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE)
			{	
				int retCode;
				// Native sees every down, move and release, even those the edge check below then
				// ignores for vibration and broadcasts.
				retCode = jni.sendTouch(event.getAction(), event.getX(), event.getY());
				if(event.getY()<0.1 || event.getX()<0.1)//忽略紧贴顶边或左边的触控
				{
					return true;
				}

				// The device vibrates on a press only when vibration was requested and native
				// accepts the touch (retCode is not -1).
				if (boolVeb && retCode != -1)
				{
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						// Vibrates for 60 ms only on a press.
						veb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						veb.vibrate(60);
					}
				}
				if(retCode == -1)
				{
					// A rejected touch sends a state broadcast only when native content is empty;
					// -1 maps to "UpdateInfo".
					if(jni.getContentLength() == 0)
					{
						sendStateBroadcast(retCode);
					}
					return true;
				}
				else if(retCode == 1)
				{
					// Native code 1 becomes event flag 2, and code 2 below becomes flag 3. With
					// sFinishMode 1 the keyboard stays open and control falls through to the debug
					// toast and the state broadcast at the end.
					if(active)
					{
						sendEventBroadcast(2, 0, 0);
						sendStateBroadcast(1);

						if(sFinishMode == 0)
						{
							jni.setNativeSurfaceClose(jni.handle);
							finish();
							active = false;
							return true;
						}
					}
				}
				else if(retCode == 2)
				{
					if(active)
					{
						sendEventBroadcast(3, 0, 0);
						sendStateBroadcast(1);

						if(sFinishMode == 0)
						{
							jni.setNativeSurfaceClose(jni.handle);
							finish();
							active = false;
							return true;
						}
					}
				}
				else if (retCode == 0x80001)
				{
					Toast.makeText(context, messages[1], Toast.LENGTH_SHORT).show();
				}
				showDebugToast();
				// The native code is passed through as the state: 1 and 2 become Close and Open,
				// and any other value, such as 0, becomes "UpdateInfo".
				sendStateBroadcast(retCode);				
			}

			pollNative(CKbdActivity.this);
			// Returning true consumes the event, so the surface keeps receiving move and release
			// events.
			return true;
		}
	};

	/**
	 * Runs on the GL thread and drives the main keyboard surface; the size change also passes the
	 * current orientation.
	 */
	public GLSurfaceView.Renderer mainRenderer = new GLSurfaceView.Renderer()
	{
		@Override
		public void onDrawFrame(GL10 gl)
		{
			jni.setNativeDrawFrame(jni.handle);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height)
		{
			jni.setNativeSurfaceChanged(jni.handle, width, height, orientation);
			checkSdkVersion();
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config)
		{
			jni.markSurfaceCreated();
		}
	};

	public GLSurfaceView.Renderer popRenderer = new GLSurfaceView.Renderer()
	{
		@Override
		public void onDrawFrame(GL10 gl)
		{
			// Native gets false in normal mode and true in special mode.
			if(sViewStetting == 0)//普通模式，需要突出效果
				jni.setNativePopDrawFrame(jni.handle, false);
			else//特殊模式，都不要
				jni.setNativePopDrawFrame(jni.handle, true);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height)
		{
			jni.setNativePopSurfaceChanged(jni.handle, width, height);
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config)
		{
			jni.setNativePopSurfaceCreated(jni.handle);
		}
	};

	/**
	 * Renders topSurface, the surface ordered above the activity window.
	 */
	public GLSurfaceView.Renderer popTopRenderer = new GLSurfaceView.Renderer()
	{
		@Override
		public void onDrawFrame(GL10 gl)
		{
			jni.setNativePopTopDrawFrame(jni.handle);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height)
		{
			jni.setNativePopTopSurfaceChanged(jni.handle, width, height);
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config)
		{
			jni.setNativePopTopSurfaceCreated(jni.handle);
		}
	};

	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Message 10001 invalidates the main surface from the handler's thread.
				case 10001:
					mainSurface.invalidate();
					break;
				default:
					break;
			}
		}
	};
	
	public final void showDebugToast() {
		// Shows messages[0] only while a debugger is attached.
		if (Debug.isDebuggerConnected())
			Toast.makeText(context, messages[0], Toast.LENGTH_SHORT).show();
	}
	
	public final void checkSdkVersion() {
		int version = Build.VERSION.SDK_INT;
	}

	/**
	 * Recomputes the screen size and orientation, resizes the main surface, and recolors the
	 * background: alpha 10 in portrait normal mode and 120 otherwise. In landscape it also shows
	 * the toolbar.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		int height;
		if (screenWidth < screenHeight)
		{
			orientation = 1;
			// Portrait uses 40% of the screen height and landscape uses 50%. For example, 2000
			// tall gives 800. Zoom scaling is not applied here, and viewHeight, used by the root
			// touch cutoff, follows the new height.
			height = Float.valueOf(screenHeight * 4f / 10f).intValue();
			if(sViewStetting == 0)//普通模式，需要突出效果
				rootLayout.setBackgroundColor(Color.argb(10, 0, 0, 0));
			else//特殊模式，都不要
				rootLayout.setBackgroundColor(Color.argb(120, 0, 0, 0));
		}
		else
		{
			orientation = 0;
			toolbarLayout.setVisibility(View.VISIBLE);
			rootLayout.setBackgroundColor(Color.argb(120, 0, 0, 0));
			height = Float.valueOf(screenHeight * 4f / 8f).intValue();
		}

		viewHeight = height;
		// These full-width params replace the ones container gave, so the zoomed width from
		// onCreate is not kept here.
		RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(screenWidth,height);
		mainSurface.setLayoutParams(LP);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		context = getApplicationContext();

		boolean isMeizuM9 = false;
		if (android.os.Build.MODEL.equals("meizu_m9"))
			isMeizuM9 = true;

		int sdkVersion = android.os.Build.VERSION.SDK_INT;

		rootLayout = new RelativeLayout(this);
		rootLayout.setId(0x10001);
		rootLayout.setGravity(Gravity.BOTTOM);
		rootLayout.setBackgroundColor(Color.TRANSPARENT);
		setContentView(rootLayout);
		
		// The launching intent must carry extras; getExtras returns null otherwise, and the next
		// line would throw.
		Bundle extras = getIntent().getExtras();
		boolVeb = extras.getBoolean("kbdVibrator");
		sViewStetting = extras.getShort("softkbdView");
		sTypeSetting = extras.getShort("softkbdType");
		sFinishMode = extras.getShort("finishMode");
		if(!extras.getBoolean("popMode"))
			boolPopMode = false;

		boolIsZoomOut= extras.getBoolean("isZoomOut");
		zoomOutScaleX=extras.getFloat("zoomOutScaleX");
		zoomOutScaleY=extras.getFloat("zoomOutScaleY");
		boolClearWhenOnPause=extras.getBoolean("clearWhenOnPause");
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		viewWidth = screenWidth;
		// Same split as in onConfigurationChanged, but here landscape may shrink. For example,
		// height 1080 gives 540, and with the 2/3 scale that becomes 360.
		if(screenWidth < screenHeight)
		{
			orientation = 1;
			viewHeight = Float.valueOf(screenHeight * 4f/10f).intValue();
		}
		else
		{
			orientation = 0;
			viewHeight = Float.valueOf(screenHeight * 4f/8f).intValue();
			if(boolIsZoomOut){
				viewHeight=(int)(viewHeight*zoomOutScaleY);
				viewWidth=(int)(viewWidth*zoomOutScaleX);
			}
		}

		container = new RelativeLayout(this);
		container.setId(0x10003);
		container.setBackgroundColor(Color.TRANSPARENT);

		// The native instance is keyed by the cEditTextName extra. Everything after this,
		// including onStart's filter, depends on jni.handle.
		jni=new CKbdJniLib(getIntent().getExtras().getString("cEditTextName"));
		messages = jni.getNativeMessages();
		jni.setNativePopMode(jni.handle, boolPopMode);
		// In landscape any non-zero keyboard type is forced to type 0 in native.
		if(orientation==0 && sTypeSetting!=0)
			jni.setNativeKbdType(jni.handle, (short)0);
		

		mainSurface = new GLSurfaceView(this);
		mainSurface.setBackgroundDrawable(null);
		mainSurface.setRenderer(mainRenderer);

		container.setGravity(Gravity.CENTER_HORIZONTAL);
		// Centered horizontally, so a zoomed landscape keyboard narrower than the screen sits in
		// the middle.
		container.addView(mainSurface, viewWidth, viewHeight);

		receiver = new CKbdReceiver();

		toolbarLayout = new RelativeLayout(this);
		toolbarLayout.setId(0x10002);
		if(sViewStetting == 0)//普通模式，需要突出效果
			toolbarLayout.setBackgroundColor(Color.TRANSPARENT);

		FrameLayout buttonLayout = new FrameLayout(this);
		// Toolbar strip is a quarter of the keyboard height, so 800 gives 200. This matches the
		// viewHeight/4 term in the root cutoff.
		FrameLayout.LayoutParams LP = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, viewHeight/4);
		toolbarLayout.addView(buttonLayout, LP);

		if(sViewStetting == 0 && sTypeSetting == 0)//普通模式，需要突出效果
		{
			LinearLayout topBarLayout = new LinearLayout(this);
			topBarLayout.setBackgroundColor(Color.rgb(212, 215, 218));
			// Bar thickness is viewHeight/50 in portrait (800 gives 16) and viewHeight/32 in
			// landscape.
			int topBarHeight = viewHeight / 50;
			if (orientation == 0)
			{
				topBarHeight = viewHeight / 32;
			}
			RelativeLayout.LayoutParams topBarParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, topBarHeight);
			topBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			RelativeLayout rl = new RelativeLayout(this);
			rl.addView(topBarLayout, topBarParams);

			buttonLayout.addView(rl);
		}
		
		if(sViewStetting == 0)//普通模式，需要突出效果
			rootLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
		else//特殊模式，都不要
			rootLayout.setBackgroundColor(Color.argb(120, 0, 0, 0));

		this.popSurface = new GLSurfaceView(this);
		if(sViewStetting == 0)//普通模式，需要突出效果
		{
			// RGBA8 with a 16-bit depth buffer and a translucent holder let the pop surface blend
			// over what lies beneath in normal mode.
			this.popSurface.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			this.popSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		this.popSurface.setRenderer(popRenderer);
		LP = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		buttonLayout.addView(this.popSurface,LP);

		topSurface = new GLSurfaceView(this);
		// Puts this surface's window above the activity window, so the top renderer's output
		// covers the pop surface.
		topSurface.setZOrderOnTop(true);
		topSurface.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		topSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		topSurface.setRenderer(popTopRenderer);
		topSurface.bringToFront();
		buttonLayout.addView(topSurface,LP);
		topSurface.bringToFront();

		RelativeLayout.LayoutParams RLLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		RLLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);		
		
		RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Anchors the toolbar above the view whose id is 0x10003, which is why container gets that
		// id.
		toolbarParams.addRule(RelativeLayout.ABOVE, 0x10003);
			
		rootLayout.addView(container, RLLP);
		if(boolPopMode)
			rootLayout.addView(toolbarLayout, toolbarParams);

		rootLayout.setOnTouchListener(rootTouchListener);
		mainSurface.setOnTouchListener(surfaceTouchListener);

		for(int i = 0; i < jni.getContentLength(); i++)
		{
		}
		// Announces the opening on the fixed plugin action, then sends state 2, which maps to
		// "OpenInfo".
		Intent intent = new Intent();
		intent.setAction("cn.zalreria.iprotect.plugin.ckbd");
		intent.putExtra("CKbdName", jni.name);
		intent.putExtra("CKbdInfo", "OpenInfo");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		sendStateBroadcast(2); 
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the registration in onStart.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the keyboard once while active. Returning true consumes every key, including
		// back after closing.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && active)
		{
			sendEventBroadcast(0, 0, 0);
			sendStateBroadcast(1);
			active = false;
			jni.setNativeSurfaceClose(jni.handle);
			finish();
		}
		return true;
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// GLSurfaceView requires its onPause and onResume to follow the activity's, which pauses
		// and resumes each render thread.
		mainSurface.onPause();
		popSurface.onPause();
		topSurface.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		mainSurface.onResume();
		popSurface.onResume();
		topSurface.onResume();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		IntentFilter filter = new IntentFilter();
		// Listens only for commands addressed to this keyboard's handle.
		filter.addAction(editHandleAction + "_" + jni.handle);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}

	/**
	 * Scans running processes for this package and stops at its first entry. If that process is
	 * not foreground and clearing is enabled, native plaintext is cleared and state 0
	 * ("UpdateInfo") is broadcast.
	 */
	@Override
	public void onStop() {
		super.onStop();
		Context context = getApplicationContext();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
		boolean boolBackProcess = false;
		List<ActivityManager.RunningAppProcessInfo> appProcesses =  
		        activityManager.getRunningAppProcesses();  
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {  
		    if (appProcess.processName.equals(context.getPackageName())) {  
				if(appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
					boolBackProcess = true;
				}  
				break;
		    }  
		}  
		if(boolBackProcess && boolClearWhenOnPause){
			//切换到后台
			jni.clearPlaintext();
			sendStateBroadcast(0);
		}
	}
	
	public static void pollNative(CKbdActivity activity)
	{
		for(int i = 0; i < activity.jni.getContentLength(); i++)
		{
		}
	}	
	/**
	 * Sends on the handle-suffixed action with the handle as an extra. State 1 maps to
	 * "CloseInfo", 2 to "OpenInfo" and anything else to "UpdateInfo".
	 */
	public final void sendStateBroadcast(int state) {
		Intent intent = new Intent();
		intent.setAction(cetEditHandleAction + "_" + jni.handle);
		intent.putExtra("CKbdHandle", jni.handle);
		if(state == 1){
			intent.putExtra("CKbdInfo", "CloseInfo");
		}else if(state == 2){
			intent.putExtra("CKbdInfo", "OpenInfo");
		}else{
			intent.putExtra("CKbdInfo", "UpdateInfo");
		}
		LocalBroadcastManager.getInstance(CKbdActivity.this).sendBroadcast(intent);
	}

	/**
	 * Always reports "CloseInfo" on the plugin action, with the flag as a decimal string. Flag 0
	 * is back or a close command, 1 an outside tap with coordinates, and 2 or 3 native codes 1 or
	 * 2. Coordinates are 0 except for flag 1.
	 */
	public final void sendEventBroadcast(int event, float x, float y) {
		Intent intent = new Intent();
		intent.setAction("cn.zalreria.iprotect.plugin.ckbd");
		intent.putExtra("CKbdName", jni.name);
		intent.putExtra("CKbdInfo", "CloseInfo");
		intent.putExtra("CKbdFlag", String.format("%d", event));
		intent.putExtra("CKbdEventX", x);
		intent.putExtra("CKbdEventY", y);
		LocalBroadcastManager.getInstance(CKbdActivity.this).sendBroadcast(intent);
	}

	/**
	 * Accepts an intent only when both its action suffix and its CKbdHandle extra (-1 if absent)
	 * match jni.handle. Only the command "close" has an effect, and it runs the same close
	 * sequence as the back key.
	 */
	public class CKbdReceiver extends BroadcastReceiver {
		public int handle;
		public String commandName;
		public String closeCommand = "close";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = editHandleAction + "_" + jni.handle;
			if (intent.getAction().equals(action)) {
				handle = intent.getIntExtra("CKbdHandle", -1);
				if(handle == jni.handle) {
					commandName = intent.getStringExtra("CKbdCommand");
					if((commandName.compareTo(closeCommand)==0))
					{
						if (active){
							sendEventBroadcast(0, 0, 0);
							sendStateBroadcast(1);
							jni.setNativeSurfaceClose(jni.handle);
							finish();
							active = false;
						}
					}
				}
			}
		}
		
	}
}
