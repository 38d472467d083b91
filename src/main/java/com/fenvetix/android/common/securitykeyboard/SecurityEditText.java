/*
 * A text field with a clear icon and a decrypt step for secure keyboard input. The icon sits in
 * the right compound drawable slot and shows only while the field is focused and non-empty. The
 * focus and text-change callbacks keep that rule, and a tap near the icon empties the text.
 * decrypt asks the attached KeyboardManager for the encrypted form of the given data and runs it
 * through CryptoHelper with a key read from native code.
 */
package com.fenvetix.android.common.securitykeyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.zalreria.iprotect.plugin.CEditText;

import com.fenvetix.android.R;
import com.fenvetix.foundation.jni.FenvetixNative;

import app.crypto.CryptoHelper;
import f.k.b.f.keyboard.KeyboardManager;
import app.util2.StringUtils2;

/**
 * The type Security edit text.
 */
public class SecurityEditText extends CEditText implements
		View.OnFocusChangeListener, TextWatcher {
	public KeyboardManager securityManager;
	/**
	 * Read once per instance during construction and passed to CryptoHelper.init on every decrypt
	 * call.
	 */
	public final String privateKey = FenvetixNative.getKeyBoardPrivateKey();
	public Drawable clearIcon;

	/**
	 * Instantiates a new Security edit text.
	 *
	 * @param context the context
	 */
	public SecurityEditText(Context context) {
		this(context, null);
	}

	/**
	 * Instantiates a new Security edit text.
	 *
	 * @param context the context
	 * @param attrs   the attrs
	 */
	public SecurityEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	/**
	 * Instantiates a new Security edit text.
	 *
	 * @param context  the context
	 * @param attrs    the attrs
	 * @param defStyle the def style
	 */
    public SecurityEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		// Index 2 is the right drawable (order: left, top, right, bottom). An icon given in XML is
		// reused; otherwise the default delete selector is loaded.
		clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(
				R.drawable.l_edit_delete_selector);
        }
        // Bounds are required because setCompoundDrawables draws a drawable at its own bounds, and
        // the icon would otherwise be zero-sized.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

	/**
	 * 设置安全键盘
	 *
	 * @param securityManager 安全键盘
	 */
	public void setSecurityManager(KeyboardManager securityManager) {
		this.securityManager = securityManager;
	}

	/**
	 * 解密软键盘输入的数值
	 *
	 * @return 解密后的字符串 string
	 */
	public String decrypt(String cacheData) {
		// A new helper is made per call. If init throws, the error is only printed and decryption
		// goes on. The result is "" when no manager is set, the encrypted text is empty, or either
		// crypto step throws.
		CryptoHelper cryptoHelper = new CryptoHelper();
		String data;
		try {
			cryptoHelper.init(privateKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		data = "";
		if (securityManager != null) {
			String input = securityManager.getEncryptedText(cacheData);
			if (!StringUtils2.isEmpty(input)) {
				byte[] INPUT = input.getBytes();
				byte[] outbytes, outbytes1;
				try {
					// There are two stages: decrypt the bytes, then pass the result through
					// process with the helper's own mode. The final bytes become the returned
					// string.
					outbytes1 = cryptoHelper.decrypt(INPUT);
					outbytes = cryptoHelper.process(cryptoHelper.mode,
							outbytes1);
					data = new String(outbytes);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return data;

	}

	/**
	 * 依据hasFocus设置清除button的可见性（focus且有内容时，可见）
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	/**
	 * 当输入框里面内容发生变化的时候回调的方法(依据长度设置cleariIcon可见性)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This also fires for setText("") from a clear tap, so the icon hides as soon as the text
		// empties.
		setClearIconVisible(isFocused() && s.length() > 0);
	}

	/**
	 * 当输入框里面内容发生变化的时候回调的方法
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * 当输入框里面内容发生变化的时候回调的方法
	 */
	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * 点击clear icon时清空内容
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The hit zone spans only x, with 10 px of slack each side of the icon column. For
			// example, width 500, paddingRight 20 and totalPaddingRight 80 accept 410 < x < 490 at
			// any y.
			if (getCompoundDrawables()[2] != null
					&& (event.getX() > getWidth() - getTotalPaddingRight() - 10)
					&& (event.getX() < getWidth() - getPaddingRight() + 10)) {
				this.setText("");
			}
		}
		super.onTouchEvent(event);
		// The event is always consumed after the superclass handles it.
		return true;
	}

	/**
	 * 依据clear icon的显隐重新设置其显示
	 *
	 * @param visible the visible
	 */
	public void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearIcon : null;
		// Only the right slot is replaced; the left, top and bottom drawables are passed back
		// unchanged.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}


	/**
	 * Focuses the field and opens the soft keyboard for it.
	 */
	public void showKeyboard() {
		// Focus comes first so the input method targets this view; the focus change also updates
		// the clear icon.
		requestFocus();
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
				getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(this, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
