/*
 * An input field that shows a clear icon on its right edge only while it is focused and holds
 * text, and empties itself when that icon is tapped. The constructor installs the icon and
 * registers the view as its own focus and text listener, so onFocusChange and onTextChanged keep
 * the icon in step with focus and text. encrypt reads a keyboard entry's text through its native
 * keyboard library and returns it encrypted with an RSA private key obtained from native code, or
 * an empty string when there is nothing to encrypt.
 */
package com.fenvetix.platform.common.securitykeyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.zalreria.iprotect.plugin.CEditText;
import cn.zalreria.iprotect.plugin.CKbdJniLib;

import app.util2.codec.Base64Utils;
import com.fenvetix.foundation.crypto.RsaCryptograph;
import com.fenvetix.foundation.jni.FenvetixNative;
import com.fenvetix.foundation.util.StringUtils;
import com.fenvetix.platform.DrawableIds;

import f.k.b.f.keyboard.KeyboardEntry;
import f.k.b.f.keyboard.KeyboardManager;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

public class SecurityEditText extends CEditText implements TextWatcher,
        View.OnFocusChangeListener
{
    private boolean hasFocus;
    private Drawable clearDrawable;
    public KeyboardManager keyCache;
    /**
     * Read once per instance through a native call while the field initializers run, which happens
     * after the superclass constructor; encrypt decodes it as Base64 PKCS#8.
     */
    private final String keyBoardPrivateKey = FenvetixNative
            .getKeyBoardPrivateKey();

    public SecurityEditText(Context context) {
        this(context, null);
    }

    public SecurityEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SecurityEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Index 2 is the right-hand compound drawable, so one set in layout XML takes precedence
        // over the fallback selector.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(
                    DrawableIds.l_edit_delete_selector);
        }
        // setCompoundDrawables draws with each drawable's existing bounds, so they are set to the
        // intrinsic size here or the icon would have no size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                clearDrawable.getIntrinsicHeight());
        // Starts hidden; the listeners registered next show it once the field is focused and
        // non-empty.
        showClearIcon(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit zone runs from the inner edge of the total right padding to the inner edge of
        // the plain right padding, widened 10px each way; e.g. width 300, total right padding 60
        // and right padding 10 give x strictly between 230 and 300.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A tap on the right-hand drawable clears the text
            boolean touchClearRegion = getCompoundDrawables()[2] != null
                    && event.getX() > (getWidth() - getTotalPaddingRight() - 10)
                    && event.getX() < (getWidth() - getPaddingRight() + 10);
            if (touchClearRegion) {
                this.setText("");
            }
        }
        // The event still reaches the superclass after a clear, so normal cursor and focus
        // handling run.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            // Regaining focus shows the icon only if text is already present; losing focus always
            // hides it.
            showClearIcon(getText().length() > 0);
        } else {
            showClearIcon(false);
        }
    }

    private void showClearIcon(boolean show) {

        // Passing null removes the right drawable while the other three compound drawables are
        // kept as they are.
        Drawable drawable = show ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], drawable,
                getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Uses isFocused() so text set while the field is unfocused never shows the icon, and
        // emptying the text hides it.
        showClearIcon(isFocused() && s.length() > 0);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Returns "" when keyCache is null, when its entries map is null, or when the entry found
     * under ann is not initialized or yields empty native content; otherwise the content bytes are
     * encrypted and that result returned.
     */
    public final String encrypt(String ann) {
        RsaCryptograph cryptograph = new RsaCryptograph();
        try {
            String key = keyBoardPrivateKey;
            // Failures while building the private key are rethrown with messages and then only
            // printed by the outer catch, so execution continues to the content lookup without
            // privateKey being assigned here.
            try {
                byte[] keyBytes = Base64Utils.decode(key);
                PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                // The decoded bytes are parsed as a PKCS#8 RSA private key and assigned straight
                // to the cryptograph that encrypts the content below.
                cryptograph.privateKey = (RSAPrivateKey) keyFactory
                        .generatePrivate(keySpec);
            } catch (NoSuchAlgorithmException e) {
                throw new Exception("无此算法");
            } catch (InvalidKeySpecException e) {
                throw new Exception("私钥非法");
            } catch (NullPointerException e) {
                throw new Exception("私钥数据为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (keyCache == null) {
            return "";
        }

        KeyboardManager cache = keyCache;
        String ticks = String
                .valueOf(System.currentTimeMillis() / 1000);
        String encrypt;
        String content;
        // A null entries map gives "" and an uninitialized field gives null; StringUtils.isEmpty
        // below turns both into an empty result.
        if (cache.entries == null) {
            content = "";
        } else {
            CEditText editText = ((KeyboardEntry) cache.entries.get(ann)).editText;
            if (!editText.initialized) {
                content = null;
            } else {
                CKbdJniLib jniLib = editText.kbdJni;
                // The text comes from the entry's native keyboard library through its handle
                // rather than from the view's own text.
                content = jniLib.getNativeContent(jniLib.handle, null);
            }
        }

        if (StringUtils.isEmpty(content)) {
            encrypt = "";
        } else {
            encrypt = cryptograph.encrypt(content.getBytes());
        }

        return encrypt;
    }
}
