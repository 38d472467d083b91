/*
 * Runs a bound service that shows a secure on-screen keyboard in two overlay windows: a bottom
 * window holding the keyboard view, and a transparent, untouchable window above it holding the
 * head and top-layer GL views. onCreate sizes both windows and adds them in window mode. In popup
 * mode, chosen by the manufacturer check, attachEditText instead wraps the same views in
 * DraggableToast popups. attachEditText binds one field to all three views and shows them, and
 * reset hides them and forgets the field. On the popup path, attachEditText must run before
 * showKeyBoard, because only it creates the popups.
 */
package cn.zalreria.iprotect.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.zalreria.iprotect.plugin.CKbdJniLib;
import cn.zalreria.iprotect.view.CEditTextView;
import cn.zalreria.iprotect.view.CKeyBoardHead;
import cn.zalreria.iprotect.view.CKeyBoardTopLayer;
import cn.zalreria.iprotect.view.CKeyBoardView;

import keyboard.ui.KeyboardConfig;
import keyboard.ui.KeyboardConfig;
import floating.toast.DraggableToast;

public class CKeyBoardService extends Service {
	public class ServiceBinder extends Binder {
		public CKeyBoardService getService() {
			return CKeyBoardService.this;
		}
	}

	/**
	 * Used only in popup mode, and non-null only from attachEditText until reset or onDestroy
	 * drops them.
	 */
	public DraggableToast secondaryPopup;
	public DraggableToast primaryPopup;

	/**
	 * Zero means the anchor has not been sized yet; showKeyBoard sets it once from the first
	 * cursor offset.
	 */
	public int					anchorHeight = 0;
	
	public String 				currentValue = null;
	
	// From Android 8 on, apps may not add toast-type windows; the overlay type takes their place.
	public int 				windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
	/**
	 * Set in onCreate to 40% of the screen height, truncated.
	 */
	public int	 				keyBoardHeight;
	public int 				screenWidth;
	/**
	 * Screen height minus twice the keyboard height; for a 2000 px screen this is 2000 - 2 * 800 =
	 * 400 px.
	 */
	public int 				contentHeight;
	public CEditTextView 		activeEditText; // the EditText the soft keyboard is attached to
	public View				anchorView;
	public RelativeLayout		rootLayout;
	public CKeyBoardView		keyBoardView;
	public CKeyBoardHead 		keyBoardHead;
	public CKeyBoardTopLayer 	topLayer;
	/**
	 * When forceDirectMode is true, every branch uses window views even when isXiaomi is true.
	 */
	public boolean 			isXiaomi = false;
	public boolean				forceDirectMode = false;

	/**
	 * The offset from the latest attachEditText call; CEditTextView passes its status-bar top.
	 */
	public int					cursorOffset;

	public WindowManager.LayoutParams layoutParams;

	public WindowManager windowManager;

	public CKeyBoardService() {
		// the handler is created but not kept
		new Handler(){ 
			public void handleMessage(Message msg) { 
				CKeyBoardService.dispatchShow(CKeyBoardService.this);
				
			} 
		};
	}
	
	@Override
	public IBinder onBind(Intent intent) {		
		return new ServiceBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		int version = Build.VERSION.SDK_INT;
		// on Xiaomi devices the keyboard is shown through popups instead of window views
		if("Xiaomi".equals(Build.MANUFACTURER))
		{
			isXiaomi = true;
		}
		else
		{
			isXiaomi = false;
		}

		windowManager = (WindowManager)getApplication().getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);

		int windowWidth = dm.widthPixels;
		screenWidth = windowWidth;
		// For example, a 2000 px tall display gives 2000 * 4 / 10 = 800 px of keyboard.
		int iDecimal = Float.valueOf(dm.heightPixels * 4.0f / 10.0f).intValue();
		keyBoardHeight = iDecimal;
		contentHeight = dm.heightPixels - keyBoardHeight * 2;

		this.layoutParams = new WindowManager.LayoutParams();
		this.layoutParams.type = windowType;
		this.layoutParams.format = PixelFormat.RGB_888;


		// Not focusable, so the host activity keeps focus and key events; FLAG_SECURE keeps the
		// keyboard out of screenshots and non-secure displays.
		this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SECURE;
		this.layoutParams.gravity = Gravity.BOTTOM;

		this.layoutParams.x = 0;
		this.layoutParams.y = 0;
		this.layoutParams.width = screenWidth;
		this.layoutParams.height = keyBoardHeight;

		// Created in both modes, because popup mode later hands this same view to primaryPopup.
		keyBoardView = new CKeyBoardView(getApplication());
		if(forceDirectMode || !isXiaomi)
		{
			windowManager.addView(keyBoardView, layoutParams);
		}
		
		// Second window, centered and contentHeight tall: translucent and not touchable, so
		// touches fall through to the app.
		WindowManager.LayoutParams layoutParams1 = new WindowManager.LayoutParams();
		layoutParams1.type = windowType;
		layoutParams1.format = PixelFormat.TRANSLUCENT;

		
		
		layoutParams1.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		layoutParams1.gravity = Gravity.CENTER;

		layoutParams1.x = 0;
		layoutParams1.y = 0;
		layoutParams1.width = screenWidth;
		layoutParams1.height = contentHeight;

		rootLayout = new RelativeLayout(getApplication());
		anchorView = new View(getApplication());
		
		rootLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
		// A full-width, 1 px anchor pinned to the bottom; id 1 lets the head's ABOVE rule refer to
		// it, and showKeyBoard later grows its height to lift the head.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		anchorView.setId(1);
		rootLayout.addView(anchorView, lp);

		keyBoardHead = new CKeyBoardHead(getApplication());
		topLayer = new CKeyBoardTopLayer(getApplication());
		
		// The head strip is a quarter of the keyboard height, e.g. 800 / 4 = 200 px, placed
		// directly above the anchor.
		RelativeLayout.LayoutParams headLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, iDecimal / 4);
		headLp.addRule(RelativeLayout.ABOVE, anchorView.getId());
		
		FrameLayout fl = new FrameLayout(getApplication());
		rootLayout.addView(fl, headLp);
		
		FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		
		// The head and the top layer share one FrameLayout; the top layer is added last, so it
		// sits above the head.
		fl.addView(keyBoardHead, fllp);
		topLayer.bringToFront();
		fl.addView(topLayer, fllp);
		topLayer.bringToFront();

		if(forceDirectMode || !isXiaomi)
		{
			windowManager.addView(rootLayout, layoutParams1);
		}
		
		// Leaves the windows added but invisible until a field attaches.
		reset();

	}

	@Override
	public void onDestroy()
	{
		// Window mode must remove the two views that onCreate added; popup mode only hides its
		// popups.
		if(forceDirectMode || !isXiaomi)
		{
			if (this.rootLayout != null) {
				windowManager.removeView(this.rootLayout);
				this.rootLayout = null;
			}
			if (this.keyBoardView != null) {
				windowManager.removeView(this.keyBoardView);
				this.keyBoardView = null;
			}
		}
		else
		{
			if(secondaryPopup != null)
			{
				secondaryPopup.hide();
			}
			if(primaryPopup != null)
			{
				primaryPopup.hide();
			}
			secondaryPopup = null;
			primaryPopup = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Hides the keyboard, clears the keyboard view and drops the bound field and the popups. Since
	 * currentValue is set to null before it is returned, the result is always null.
	 */
	public String reset() {
		if(forceDirectMode || !isXiaomi)
		{
			keyBoardView.setVisibility(View.INVISIBLE);
			rootLayout.setVisibility(View.INVISIBLE);
			keyBoardView.reset();
			activeEditText = null;
			currentValue = null;
			primaryPopup = null;
			secondaryPopup = null;
		}
		else
		{
			if(primaryPopup != null)
			{
				primaryPopup.hide();
			}
			if(secondaryPopup != null)
			{
				secondaryPopup.hide();
			}
			keyBoardView.reset();
			activeEditText = null;
			currentValue = null;
			primaryPopup = null;
			secondaryPopup = null;
		}
		
		return currentValue;	
	}
	
	/**
	 * True only when the keyboard's bound name equals the field's non-empty name and the keyboard
	 * is visible. In window mode, isShown also requires every ancestor to be visible.
	 */
	public boolean
	isKeyBoardShownFor(CEditTextView editText) {
		if (editText == null) {
			return false;
		}
		
		if (this.keyBoardView == null) {
			return false;
		}
		
		String name = keyBoardView.getCKeyBoardName();
		if (name == null || name.length() == 0) {
			return false;
		}
		
		String editTextName = editText.getCEditTextName();
		if (editTextName == null || editTextName.length() == 0) {
			return false;
		}
		
		if (!editTextName.equals(name)) {
			return false;
		}
		
		if(forceDirectMode || !isXiaomi)
		{
			return keyBoardView.isShown();
		}
		else
		{
			return primaryPopup.showing;
		}
	}
	
	/**
	 * Rebinds the views only when a different field arrives, and popup mode builds fresh popups
	 * for it. The same field just updates the offset and shows again. Always returns true.
	 */
	public boolean
	attachEditText(CEditTextView editText, int cursorOffset, KeyboardConfig config) {

		if(this.activeEditText != editText)
		{
			this.activeEditText = editText;
			keyBoardView.bindEditText(this.activeEditText, config);
			keyBoardHead.bindEditText(this.activeEditText);
			topLayer.bindEditText(this.activeEditText);
			if(!forceDirectMode && isXiaomi)
			{
				primaryPopup = new DraggableToast(this.getApplicationContext());
				primaryPopup.setGravity(Gravity.BOTTOM);
				primaryPopup.setHeight(keyBoardHeight);
				primaryPopup.setView(keyBoardView);
				secondaryPopup = new DraggableToast(this.getApplicationContext());
				secondaryPopup.hideDelay = 0;
				secondaryPopup.setGravity(Gravity.CENTER);
				secondaryPopup.setHeight(contentHeight);
				secondaryPopup.setView(rootLayout);
			}
		}
		this.cursorOffset = cursorOffset;
		showKeyBoard();
		return true;
	}
	
	/**
	 * The anchor height is taken once, as half the first offset (72 -> 36 px); later offsets leave
	 * it unchanged.
	 */
	public final void showKeyBoard() 
	{
		if(anchorHeight == 0)
		{
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) anchorView.getLayoutParams();
			anchorHeight = cursorOffset / 2;
			lp.height = anchorHeight;
			anchorView.setLayoutParams(lp);
		}
		if(forceDirectMode || !isXiaomi)
		{
			keyBoardView.setVisibility(View.VISIBLE);
			rootLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			primaryPopup.show();
			secondaryPopup.show();
		}
		
	}
	
	/**
	 * Static entry that lets the handler built in the constructor call showKeyBoard.
	 */
	public static void dispatchShow(CKeyBoardService keyBoardService) {
		keyBoardService.showKeyBoard();

	}

	/**
	 * The native library comes from the keyboard view, configured with the given input settings.
	 */
	public CKbdJniLib createJniLib(KeyboardConfig inputConfig) {
		return keyBoardView.applyConfig(inputConfig);
	}
}
