/*
 * A single-line field that shows only mask characters, while its input is held by a SAKbdJniLib
 * session created in initialize. refreshMask repeats the mask string once per character that the
 * session reports through getLength. Tapping the field or calling openKeyboard starts
 * SAKbdActivity with the field's settings. It also registers a receiver whose action is built from
 * editActionPrefix and the session handle. Broadcasts carrying that handle can refresh the mask,
 * drop the receiver or focus the field. Public methods do nothing or return false until initialize
 * has run, and release ends the native session.
 */
package com.sa.isecurity.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SAEditText extends EditText {

    Context context;
    /**
     * Both prefixes get "_" plus the session handle appended, so each field has its own actions.
     * kbdActionPrefix addresses the keyboard in closeKeyboard, and editActionPrefix is what this
     * field's receiver listens on.
     */
    private String kbdActionPrefix = "SAKBD.ACTION_EDIT.HANDLE";
    String editActionPrefix = "SAET.ACTION_EDIT.HANDLE";
    private SAEditTextReceiver receiver = null;
    public SAKbdJniLib kbd = null;
    private String editTextName = null;
    private String maskStr = "*";
    private int textColor = Color.BLACK;
    private boolean kbdVibrator = false;
    /**
     * Set to true only at the end of initialize and reset to false by release. Nearly every public
     * method checks it.
     */
    public boolean initialized = false;
    private short kbdView = 0;
    private short kbdType = 0;
    private boolean clearOnShow = true;

    public SAEditText(Context context) {
        super(context);
        this.context = context;
    }

    public SAEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public SAEditText(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
    }

    /**
     * A second call while initialized changes nothing and still returns true, and the return value
     * is true in every case. After release, a new call creates a fresh session. Settings go to the
     * native session first and are then copied into the fields that createExtras sends on.
     */
    public final boolean initialize(SAEditTextAttrSet attrs) {
        if (!this.initialized) {
            this.kbd = new SAKbdJniLib(attrs.name);
            setSingleLine();
            setTextColor(attrs.textColor);
            this.kbd.setKbdType(attrs.kbdType);
            this.kbd.setNativeKbdStyle(this.kbd.handle, attrs.kbdStyle);
            this.kbd.setNativeAccepts(this.kbd.handle, attrs.accepts);
            this.kbd.setNativeMaxLength(this.kbd.handle, attrs.maxLength);
            this.kbd.setNativeMinLength(this.kbd.handle, attrs.minLength);
            this.kbd.setNativeKbdRandom(this.kbd.handle, attrs.kbdRandom);
            this.kbd.setNativeContentType(this.kbd.handle, attrs.contentType);
            this.kbd.setNativeKbdMode(this.kbd.handle, attrs.kbdMode);
            this.editTextName = attrs.name;
            this.textColor = attrs.textColor;
            this.kbdVibrator = attrs.kbdVibrator;
            this.kbdView = attrs.kbdView;
            this.kbdType = attrs.kbdType;
            this.clearOnShow = attrs.clearOnShow;
            // With maskChar '*' and a session length of 3, refreshMask shows "***".
            this.maskStr = String.format("%c", Character.valueOf(attrs.maskChar));
            // This needs kbd to exist, so it has to stay after the SAKbdJniLib is created.
            refreshMask();
            setOnTouchListener(new SAEditText$1(this));
            this.initialized = true;
        }
        return true;
    }

    public void release() {
        if (this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
        }
        this.receiver = null;
        this.kbd.destroyNativeSession(this.kbd.handle);
        this.initialized = false;
    }

    /**
     * Keeps at most one receiver per field: while one is registered, later calls do nothing. From
     * API 33 it is registered as not exported, so only broadcasts from this app reach it.
     */
    private void registerKbdReceiver() {
        if (this.receiver == null) {
            String action = String.valueOf(this.editActionPrefix) + "_" + this.kbd.handle;
            this.receiver = new SAEditTextReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(action);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.context.registerReceiver(this.receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.context.registerReceiver(this.receiver, intentFilter);
            }
        }
    }

    // Shows one mask character per entered character
    final void refreshMask() {
        String mask = "";
        int i = 0;
        // getLength is called again on every pass. A length of 0 or less leaves the field empty.
        while (i < this.kbd.getLength()) {
            i++;
            mask = String.valueOf(mask) + this.maskStr;
        }
        setText(mask);
        setSelection(length());
    }

    @Override // android.widget.TextView
    public void setHighlightColor(int color) {
        super.setHighlightColor(color);
    }

    /**
     * The body is empty, so the field shows no context menu items.
     */
    @Override // android.widget.EditText, android.widget.TextView, android.view.View
    protected void onCreateContextMenu(ContextMenu contextMenu) {
    }

    @Override // android.widget.EditText, android.widget.TextView, android.view.View, android.view.KeyEvent.Callback
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // BACK, HOME, MENU and SEARCH pass through. Every other key is consumed without reaching
        // EditText, so hardware keys cannot edit the text.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
            return false;
        }
        return true;
    }

    @Override // android.widget.TextView, android.view.View
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            setCursorVisible(true);
            return;
        }
        ((InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        setCursorVisible(false);
        ((InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this, 0);
    }

    @Override // android.widget.TextView, android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.initialized) {
            switch (motionEvent.getAction()) {
                // The keyboard activity starts on release. clearOnShow decides whether earlier
                // input is wiped first.
                case MotionEvent.ACTION_UP:
                    Intent intent = new Intent(this.context, SAKbdActivity.class);
                    intent.putExtras(createExtras());
                    this.context.startActivity(intent);
                    if (this.clearOnShow) {
                        this.kbd.clear();
                    }
                    // The mask shows the cleared length right away. The repeated registration on
                    // later taps does nothing while a receiver exists.
                    refreshMask();
                    registerKbdReceiver();
                    break;
            }
            super.onTouchEvent(motionEvent);
            setSelection(length());
            ((InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return true;
    }

    /**
     * Built fresh on each opening from the values that initialize copied in.
     */
    private Bundle createExtras() {
        Bundle bundle = new Bundle();
        bundle.putString("saEditTextName", this.editTextName);
        bundle.putBoolean("kbdVibrator", this.kbdVibrator);
        bundle.putString("maskStr", this.maskStr);
        bundle.putInt("textColor", this.textColor);
        bundle.putShort("softkbdView", this.kbdView);
        bundle.putShort("softkbdType", this.kbdType);
        return bundle;
    }

    /**
     * Once initialized, this returns whatever the native setter reports. The same holds for
     * setPublicKeyAppModulus.
     */
    public final boolean setPublicKeyModulus(String modulus) {
        if (!this.initialized) {
            return false;
        }
        return this.kbd.setNativePublicKeyModulus(this.kbd.handle, modulus);
    }

    public final boolean setPublicKeyAppModulus(String modulus) {
        if (!this.initialized) {
            return false;
        }
        return this.kbd.setNativePublicKeyAppModulus(this.kbd.handle, modulus);
    }

    public final void clearText() {
        if (this.initialized) {
            this.kbd.clear();
            setText("");
        }
    }

    /**
     * Unlike the touch path, this keeps earlier input whatever clearOnShow is set to.
     */
    public final void openKeyboard() {
        if (this.initialized) {
            Intent intent = new Intent(this.context, SAKbdActivity.class);
            intent.putExtras(createExtras());
            this.context.startActivity(intent);
            refreshMask();
            registerKbdReceiver();
        }
    }

    /**
     * Sends a close command that carries the handle in its action and as an extra. It then drops
     * the receiver itself, so a later CloseInfo broadcast will not refresh this field's mask.
     */
    public final void closeKeyboard() {
        if (this.initialized) {
            Intent intent = new Intent();
            intent.setAction(String.valueOf(this.kbdActionPrefix) + "_" + this.kbd.handle);
            intent.putExtra("SAKbdHandle", this.kbd.handle);
            intent.putExtra("SAKbdCommand", "close");
            this.context.sendBroadcast(intent);
            if (this.receiver != null) {
                this.context.unregisterReceiver(this.receiver);
            }
            this.receiver = null;
        }
    }

    /**
     * Package-private so the receiver can drop itself on CloseInfo. A second call finds receiver
     * null and does nothing.
     */
    final void unregisterKbdReceiver() {
        if (this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    static class SAEditTextReceiver extends BroadcastReceiver{
        String action;
        String updateInfo = "UpdateInfo";
        String closeInfo = "CloseInfo";
        String openInfo = "OpenInfo";
        int handle;
        String lastInfo ;
        final SAEditText editText;
        SAEditTextReceiver (SAEditText editText) {
			this.editText = editText;
			// The action is fixed from the handle at construction time.
			this.action = editText.editActionPrefix + "_" + editText.kbd.handle;
		}
        @Override
		public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(action)) {
                // The handle is -1 when the extra is missing. The check below ignores broadcasts
                // for other sessions even when the action matches.
                this.handle = intent.getIntExtra("SAKbdHandle", -1);
                if (this.handle == editText.kbd.handle) {
                    this.lastInfo = intent.getStringExtra("SAKbdInfo");
                    if (this.lastInfo != null) 
                    {
                        // Matching ignores case, so "updateinfo" counts as UpdateInfo.
                        if (this.lastInfo.toLowerCase().compareTo(this.updateInfo.toLowerCase()) == 0) {
                            editText.refreshMask();
                        }
                        // The receiver is dropped before the final refresh, and the mask still
                        // shows the session's last length.
                        if (this.lastInfo.toLowerCase().compareTo(this.closeInfo.toLowerCase()) == 0) {
                            editText.unregisterKbdReceiver();
                            editText.refreshMask();
                        }
                        
                        // OpenInfo focuses the field and forces the system soft keyboard to show
                        // for it.
                        if (this.lastInfo.toLowerCase().compareTo(this.openInfo.toLowerCase()) == 0) {
                        	InputMethodManager imm = (InputMethodManager)editText.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        
                        	editText.requestFocus();
                        	imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                        }
                    }
                }
            }
        }
    }
}
