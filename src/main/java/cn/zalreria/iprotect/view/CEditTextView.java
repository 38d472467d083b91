/*
 * Provides an EditText that suppresses the system soft keyboard and uses the keyboard in
 * CKeyBoardService instead. Gaining focus or a touch-up posts delayed messages to myHandler. The
 * show message attaches this field to the service through showAndLayout, and the layout message
 * shifts the activity content up by scrollOffset so the field clears the keyboard. Losing focus,
 * back, screen-off, becoming invisible or touching another view hides the keyboard and restores
 * the layout. The field's random name pairs it with the keyboard views, and the getters and
 * setters forward to the native jniLib handle, returning defaults or doing nothing while it is
 * null.
 */
package cn.zalreria.iprotect.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.zalreria.iprotect.plugin.CKbdJniLib;
import cn.zalreria.iprotect.service.CKeyBoardService;

import app.util2.StringUtils2;
import keyboard.ui.KeyboardConfig;

import java.util.UUID;

public class CEditTextView extends EditText {
	/**
	 * Returning false from onCreateActionMode cancels selection mode, so no cut/copy/paste bar
	 * appears.
	 */
	public class ActionCallbackEmpty implements ActionMode.Callback {

		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}

		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		public void onDestroyActionMode(ActionMode mode) {
		}

		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

	}

	/**
	 * On connection, takes the service from the binder and builds jniLib from inputConfig through
	 * the service; in this file, this is the only place keyBoardService and jniLib are assigned.
	 */
	private class ServiceConnection implements android.content.ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			CEditTextView.this.keyBoardService = ((CKeyBoardService.ServiceBinder)service).getService();
			CEditTextView.this.jniLib = CEditTextView.this.keyBoardService.createJniLib(CEditTextView.this.inputConfig);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
		
	}
	
	public CKeyBoardService 	keyBoardService;
	public Context context;
	public KeyboardConfig 	inputConfig;

	/**
	 * Soft input mode of the activity window, saved on focus gain and written back on focus loss.
	 */
	public int 	savedSoftInputMode;
	/**
	 * Clipboard contents held aside while this field has focus; null when there is nothing to
	 * restore.
	 */
	public ClipData 	savedClip = null;

	/**
	 * Zero means computeOffsets has not measured yet; the value is also passed to the service as
	 * the cursor offset.
	 */
	public int      statusBarTop = 0;
	
	public int   visibleBottom;
	public int	  visibleRight;

	/**
	 * Distance from the field's bottom edge to the bottom of the visible frame; scrollOffset is
	 * how far the content is moved up.
	 */
	public int   hiddenBottomHeight = 0;
	public int   halfScreenHeight = 0;
	public int		scrollOffset;

	public String 	cEditTextName;
	public CKbdJniLib jniLib;
	public int	layoutDelay;
	private boolean screenOffRegistered;

	/**
	 * Message codes for myHandler: relayout, show, and clear focus.
	 */
	private final static int START_LAYOUT = 1000;
	private final static int START_SHOW = 1001;
	private final static int START_CANCEL = 1002;
	public int	showDelay;
	public View contentView;

	/**
	 * Hides the keyboard and drops focus when a view other than an EditText
	 * is touched while the keyboard is shown for this field.
	 */
	public View.OnTouchListener outsideTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Always returns false, so the touched view still handles the event. Any ViewGroup
			// hides the keyboard, while touching another EditText keeps it open.
			if (!keyBoardService.isKeyBoardShownFor(CEditTextView.this)) {
				return false;
			}
			if (v instanceof ViewGroup) {
				hideKeyBoard();
				clearFocus();
			} else if (!(v instanceof EditText)) {
				hideKeyBoard();
				clearFocus();
			}
			return false;
		}
	};

	public final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Only the focused field reacts, so other fields sharing the screen are left alone.
			if (Intent.ACTION_SCREEN_OFF.equals(action)
					&& CEditTextView.this.hasFocus()) {
				hideKeyBoard();
				clearFocus();
			}
		}
	};

	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_LAYOUT:
				runRelayoutTask(CEditTextView.this);
				break;
			case START_SHOW:
				runShowTask(CEditTextView.this);
				break;
			case START_CANCEL:
				clearFocus();
				break;
			default:
				break;
			}
		}
	};
	
	public CEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// the connection is created but never bound
		new ServiceConnection();
		initialize(context);
	}

	public CEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// the connection is created but never bound
		new ServiceConnection();
		initialize(context);
	}

	/**
	 * Each instance gets a random UUID name, so every field binds to its own native keyboard
	 * state. Registering here, and setting the flag, keeps onAttachedToWindow from registering the
	 * receiver twice.
	 */
	public final void initialize(Context context) {
		this.context = context;

		this.cEditTextName = UUID.randomUUID().toString();
		
		IntentFilter localIntentFilter = StringUtils2.createIntentFilter("android.intent.action.SCREEN_OFF");
		this.context.registerReceiver(this.screenOffReceiver, localIntentFilter);
		this.screenOffRegistered = true;

		// Delays in milliseconds: show runs at 120, before layout at 180.
		layoutDelay = 180;
		showDelay = 120;

		this.setCustomSelectionActionModeCallback(new ActionCallbackEmpty());

		this.setLongClickable(false);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-registers after a detach, because onDetachedFromWindow unregisters the receiver.
		if (!this.screenOffRegistered) {
			this.context.registerReceiver(this.screenOffReceiver, StringUtils2.createIntentFilter("android.intent.action.SCREEN_OFF"));
			this.screenOffRegistered = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (this.screenOffRegistered) {
			this.context.unregisterReceiver(this.screenOffReceiver);
			this.screenOffRegistered = false;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Measures once, guarded by statusBarTop == 0, and needs an Activity context. For example, a
	 * visible bottom of 2000 gives a half of 1000; a field ending at 1400 leaves 600 hidden, and
	 * 600 < 1000 gives scrollOffset 400. A field ending at 800 leaves 1200 hidden, so scrollOffset
	 * is not changed.
	 */
	public final void computeOffsets()
	{
		if(0 == this.statusBarTop)
		{
			this.contentView = ((ViewGroup)((Activity)context).findViewById(android.R.id.content)).getChildAt(0);
			Rect localRect = new Rect();
			((Activity)this.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
			this.statusBarTop = localRect.top;
			this.visibleBottom = localRect.bottom;
			this.visibleRight = localRect.right;
			this.halfScreenHeight = this.visibleBottom / 2;
			// Reuses localRect, which overwrites the frame values already copied into the fields.
			this.getGlobalVisibleRect(localRect);
			this.hiddenBottomHeight = this.visibleBottom - localRect.bottom;
			if(this.hiddenBottomHeight < this.halfScreenHeight)
			{
				this.scrollOffset = this.halfScreenHeight - this.hiddenBottomHeight;
			}
		}
	}
	
	public void
	dismiss() {
		hideKeyBoard();
		clearFocus();
		return;
	}
	
	public void
	fillMask(int count) {
		String value = "";
		for (int i = 0; i < count; i++) {
			value += this.inputConfig.maskChar;
		}
		setText(value);
		setSelection(length());
	}
	
	public void
	hideKeyBoard() {
		// Dropping pending show and layout messages stops a queued show from reopening the
		// keyboard after the hide.
		this.myHandler.removeMessages(START_LAYOUT);
		this.myHandler.removeMessages(START_SHOW);
		if (this.keyBoardService != null) {
			this.keyBoardService.reset();
		}
		// Puts the content view back at its unshifted frame, but only when relayout could have
		// moved it.
		if(this.scrollOffset != 0)
		{
			this.contentView.layout(0, 0, visibleRight, visibleBottom);
		}
	}

	public boolean
	isSuggestionsEnabled() {
		return false;
	}

	/**
	 * Moves the content up by scrollOffset; with 400 and a bottom of 2000, the layout becomes (0,
	 * -400, right, 1600).
	 */
	public final synchronized void
	relayout() {
		this.computeOffsets();
		if(this.scrollOffset != 0)
		{
			this.contentView.layout(0, -this.scrollOffset, this.visibleRight, this.visibleBottom - this.scrollOffset);
		}
		
		return;
	}
	
	public final synchronized void
	showAndLayout() {
		this.computeOffsets();
		if (this.keyBoardService == null) {
			return;
		}
		// When the sound flag is set, the outside-touch listener is installed on the whole decor
		// tree.
		if(this.inputConfig.sound)
		{
			this.attachTouchListeners((ViewGroup)((Activity) (this.context)).getWindow().getDecorView());
		}
		if(this.keyBoardService.isKeyBoardShownFor(this))
		{
			return;
		}
		// Attaches with the status-bar top as the cursor offset and a null config; this is skipped
		// if the keyboard is already shown for this field.
		this.keyBoardService.attachEditText(this, this.statusBarTop, null);
		return;
	}
	public String
	getCEditTextName(){
		return this.cEditTextName;
	}
	public char
	getComplexDegree() {
		// Without a native library, returns 'W'; the getters below likewise return 0 or null.
		if (this.jniLib == null) {
			return 'W';
		}
		return this.jniLib.getDegree();
	}
	
	public byte[]
	getEncryptedPinCode() {
		if(this.jniLib == null) {
			return null;
		}
		return this.jniLib.getNativeEncryptedPinCode(this.jniLib.handle);
	}
	
	public short
	getLength() {
		if (this.jniLib == null) {
			return 0;
		}
		return this.jniLib.getContentLength();
	}

	public String
	getMeasureValue() {
		if(this.jniLib == null) {
			return null;
		}
		return this.jniLib.getNativeMeasureValue(this.jniLib.handle);
	}
	
	public long
	getVersion() {
		if(this.jniLib == null) {
			return 0;
		}
		return this.jniLib.getNativeVersion(this.jniLib.handle);
	}

	@Override
	public boolean
	onTextContextMenuItem(int id) {
		// Handles no context-menu text actions, so cut, copy and paste do nothing.
		return false;
	}

	/**
	 * Gaining focus hides the system keyboard, schedules the secure keyboard and
	 * empties the clipboard; losing focus hides the keyboard and restores the clipboard.
	 */
	@Override
	public void
	onFocusChanged(boolean hasWindowFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(hasWindowFocus, direction, previouslyFocusedRect);
		if (hasWindowFocus) {
			int inputType  = getInputType();
			this.setInputType(InputType.TYPE_NULL);
			this.setInputType(inputType);
			this.setCursorVisible(true);
			// Saved before the system keyboard is hidden, so the else branch can restore it.
			this.savedSoftInputMode = ((Activity) (this.context)).getWindow().getAttributes().softInputMode;
			InputMethodManager localInputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
			localInputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
			
			// Without a native library or config the field cannot take input, so a cancel message
			// clears focus 100 ms later.
			if(null != jniLib && this.inputConfig != null)
			{
				boolean shuffled = this.inputConfig.shuffled;
				// A shuffled config starts empty: the native plaintext and the visible mask are
				// both cleared.
				if (shuffled) {
					jniLib.clearPlaintext();
					fillMask(0);
				}
				this.myHandler.sendEmptyMessageDelayed(START_SHOW, this.showDelay);
				this.myHandler.sendEmptyMessageDelayed(START_LAYOUT, this.layoutDelay);
			}
			else
			{
				this.myHandler.sendEmptyMessageDelayed(START_CANCEL, 100);
			}
			// While the field has focus, the clipboard holds an empty plain-text clip; the earlier
			// clip is kept and put back on focus loss.
			ClipboardManager clip = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
			this.savedClip = clip.getPrimaryClip();
			ClipData clipData = ClipData.newPlainText("", "");
			clip.setPrimaryClip(clipData);
		} else {
			InputMethodManager localInputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
			localInputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			this.setCursorVisible(false);
			if(keyBoardService != null){
				hideKeyBoard();
			}
			((Activity) (this.context)).getWindow().setSoftInputMode(this.savedSoftInputMode);
			if (this.savedClip != null) {
				ClipboardManager clip = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
				clip.setPrimaryClip(this.savedClip);
				this.savedClip = null;
			}
		}
	}
	
	
	@Override
	public boolean
	onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed only while the keyboard is shown for this field; otherwise normal
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && keyBoardService != null && keyBoardService.isKeyBoardShownFor(this)) {
			// On back button, hide the keyboard.
			this.keyBoardService.reset();
			clearFocus();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_UP:
			// Earlier pending messages are not removed, so repeated taps can queue several;
			// showAndLayout returns early once the keyboard is shown.
			this.myHandler.sendEmptyMessageDelayed(START_SHOW, this.showDelay);
			this.myHandler.sendEmptyMessageDelayed(START_LAYOUT, this.layoutDelay);
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		// Reacts only to INVISIBLE, not GONE, and only while this field has focus.
		if ((visibility == View.INVISIBLE) && hasFocus()) {
			((Activity) (this.context)).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
			if (this.keyBoardService != null
					&& this.keyBoardService.isKeyBoardShownFor(this)) {
				hideKeyBoard();
			}
			clearFocus();
		}
		super.onVisibilityChanged(changedView, visibility);
	}

	/**
	 * Writes inputConfig before the null check, so inputConfig must be non-null even when jniLib
	 * is absent; the short setters below that store into inputConfig do the same.
	 */
	public void
	setAccepts(String inputPattern) {
		this.inputConfig.inputPattern = inputPattern;
		if (this.jniLib == null) {
			return;
		}
		this.jniLib.setNativeAccepts(this.jniLib.handle, inputPattern);
	}
	public void
	setAlgorithmCode(String algorithmCode) {
		if(this.jniLib == null) {
			return;
		}
		this.jniLib.setNativeAlgorithmCode(this.jniLib.handle, algorithmCode);
	}
	
	public void
	setCalcFactor(String strKbdFactor){
		if(this.jniLib == null){
			return;
		}
		this.jniLib.setNativeKbdFactor(this.jniLib.handle, strKbdFactor);
	}
	
	public void
	setChallengeCode(byte[] challengeCode) {
		if(this.jniLib == null) {
			return;
		}
		this.jniLib.setNativeChallengeCode(this.jniLib.handle, challengeCode);
	}
	
	public void
	setContentType(short contentType) {
		this.inputConfig.marginX = contentType;
		if(this.jniLib == null) {
			return;
		}
		this.jniLib.setNativeContentType(this.jniLib.handle, contentType);
	}
	
	public void
	setDictionaryFilter(String dictionaryFilter) {
		if(this.jniLib == null) {
			return;
		}
		this.jniLib.setNativeDictionaryFilter(this.jniLib.handle, dictionaryFilter);
	}
	
	public void
	setFinishMode(short finishMode) {
		this.inputConfig.radius = finishMode;
		if (this.jniLib == null) {
			return;
		}
		this.jniLib.setNativeFinishMode(this.jniLib.handle, finishMode);
	}
	
	public void
	setHashRandom(String hashRandom) {
		if (this.jniLib == null) {
			return;
		}
		this.jniLib.setNativeHashRandom(this.jniLib.handle, hashRandom);
	}
	
	public void
	setMaxLength(short maxLength) {
		this.inputConfig.textSize = maxLength;
		if (this.jniLib == null) {
			return;
		}
		this.jniLib.setNativeMaxLength(this.jniLib.handle, maxLength);
	}
	
	public void
	setMinLength(short minLength) {
		this.inputConfig.cellSpacing = minLength;
		if (this.jniLib == null) {
			return;
		}
		this.jniLib.setNativeMinLength(this.jniLib.handle, minLength);
	}
	
	public void
	setMode(short enableMode) {
		if(this.jniLib == null) {
			return;
		}
		this.jniLib.setNativeMode(this.jniLib.handle, enableMode);
	}
	
	public void
	setSoftkbdMode(short mode) {
		this.inputConfig.paddingBottom = mode;
		if (this.jniLib == null) {
			return;
		}
		this.jniLib.setNativeKbdMode(this.jniLib.handle, mode);
	}

	public void
	setSoftkbdStype(short kbdStyle) {
		this.inputConfig.paddingTop = kbdStyle;
		if (this.jniLib == null) {
			return;
		}
		this.jniLib.setNativeKbdStyle(this.jniLib.handle, kbdStyle);
	}
	
	public void
	setSoftkbdType(short kbdType) {
		this.inputConfig.paddingLeft = kbdType;
		if (this.jniLib == null) {
			return;
		}
		this.jniLib.setNativeKbdType(this.jniLib.handle, kbdType);
	}

	/**
	 * Walks the tree depth-first and sets outsideTouchListener on every descendant, including this
	 * field, replacing any touch listener already there.
	 */
	public final void attachTouchListeners(ViewGroup root) {

		if (root == null) {
			return;
		}
		int childrenCount = root.getChildCount();
		for (int i = 0; i < childrenCount; i++) {
			View defaultEditText = root.getChildAt(i);
			defaultEditText.setOnTouchListener(CEditTextView.this.outsideTouchListener);
			if (defaultEditText instanceof ViewGroup) {
				attachTouchListeners((ViewGroup) defaultEditText);
			}
		}
	}
	/**
	 * Static entries that myHandler calls for its relayout and show messages.
	 */
	public static void
	runRelayoutTask(CEditTextView editText) {
		editText.relayout();
		return;
	}

	public static void
	runShowTask(CEditTextView editText) {
		editText.showAndLayout();
		return;
	}
}
