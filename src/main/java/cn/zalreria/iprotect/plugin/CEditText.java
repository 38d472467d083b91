/*
 * Provides an EditText for entering a PIN or other secret through a separate keyboard activity
 * backed by a native session in CKbdJniLib; the view only shows mask characters, one for each
 * character held natively. applyConfig must run first: it names the session with a random UUID,
 * pushes the config to native code and marks the view initialized, and most setters and getters do
 * nothing or return defaults before that. Opening the keyboard, on focus, on touch-up or through
 * openKeyboard, starts CKbdActivity with the extras from buildExtras and registers a local
 * receiver whose action ends in the session handle. The receiver repaints the mask on update and
 * close messages, and destroy unregisters it and ends the native session.
 */
package cn.zalreria.iprotect.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import keyboard.ui.EditTextTouchListener;
import keyboard.ui.KeyboardConfig;

import java.util.UUID;

public class CEditText extends EditText {
   /**
    * Base of the action the receiver listens on; "_" and the session handle are appended.
    */
   public String cetAction = "CET.ACTION_EDIT.HANDLE";
   public boolean clearWhenOnPause = true;
   public Context context = null;
   /**
    * Holds the text color int: applyConfig sets it from config.textColor, and buildExtras sends it
    * under "textColor".
    */
   public int cursorIndex = -16777216;
   public String editTextName = null;
   /**
    * When 0, a close message from the keyboard also unregisters the receiver.
    */
   public short finishMode = 0;
   public boolean initialized = false;
   public boolean isZoomOut = false;
   public String kbdAction = "CKBD.ACTION_EDIT.HANDLE";
   public CKbdJniLib kbdJni = null;
   public boolean kbdVibrator = false;
   public boolean popMode = true;
   public int savedSoftInputMode;
   public ActionReceiver receiver = null;
   public boolean resetOnFocus = true;
   public short softkbdType = 0;
   public short softkbdView = 0;
   /**
    * Holds the mask string, one character from config.maskChar, defaulting to "*"; it is sent as
    * "maskStr".
    */
   public String textColor;
   public float zoomOutScaleX = 0.6666667F;
   public float zoomOutScaleY = 0.6666667F;

   public CEditText(Context context) {
      super(context);
      this.textColor = "*";
      this.context = null;
      this.receiver = null;
      this.context = context;
   }

   public CEditText(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.textColor = "*";
      this.context = null;
      this.receiver = null;
      this.context = context;
   }

   public CEditText(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.textColor = "*";
      this.context = null;
      this.receiver = null;
      this.context = context;
   }

   /**
    * The keys do not follow the field names: "maskStr" carries textColor, "textColor" carries
    * cursorIndex, and "cEditTextName" carries the session name.
    */
   public final Bundle buildExtras() {
      Bundle extras = new Bundle();
      extras.putString("cEditTextName", this.editTextName);
      extras.putBoolean("kbdVibrator", this.kbdVibrator);
      extras.putString("maskStr", this.textColor);
      extras.putInt("textColor", this.cursorIndex);
      extras.putShort("softkbdView", this.softkbdView);
      extras.putShort("softkbdType", this.softkbdType);
      extras.putShort("finishMode", this.finishMode);
      extras.putBoolean("popMode", this.popMode);
      extras.putBoolean("isZoomOut", this.isZoomOut);
      extras.putFloat("zoomOutScaleX", this.zoomOutScaleX);
      extras.putFloat("zoomOutScaleY", this.zoomOutScaleY);
      extras.putBoolean("clearWhenOnPause", this.clearWhenOnPause);
      return extras;
   }

   /**
    * Shows one mask string for each character the native side reports, so a length of 3 with mask
    * "*" gives "***", and the cursor goes to the end; kbdJni must exist, so applyConfig must have
    * run.
    */
   public final void fillMask() {
      String masked = "";

      for(int index = 0; index < this.kbdJni.getContentLength(); ++index) {
         StringBuilder builder = new StringBuilder(String.valueOf(masked));
         builder.append(this.textColor);
         masked = builder.toString();
      }

      this.setText(masked);
      this.setSelection(this.length());
   }

   public final void registerReceiver() {
      // Registers at most once while a receiver is held; the action matches getReceiverAction and
      // ActionReceiver.action, and all three must stay in step.
      if(this.receiver == null) {
         StringBuilder builder = new StringBuilder(String.valueOf(this.cetAction));
         builder.append("_");
         builder.append(this.kbdJni.handle);
         String action = builder.toString();
         this.receiver = new CEditText.ActionReceiver();
         IntentFilter filter = new IntentFilter(action);
         LocalBroadcastManager.getInstance(this.context).registerReceiver(this.receiver, filter);
      }
   }

   public final void unregisterReceiver() {
      if(this.receiver != null) {
         LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.receiver);
         this.receiver = null;
      }
   }

   /**
    * Returns false for a null config and true without reapplying when already initialized; the
    * native calls need kbdJni, so the session is created first.
    */
   public boolean applyConfig(KeyboardConfig config) {
      if(config == null) {
         return false;
      } else if(this.initialized) {
         return true;
      } else {
         this.editTextName = UUID.randomUUID().toString();
         this.kbdJni = new CKbdJniLib(this.editTextName);
         this.setSingleLine();
         this.setTextColor(config.textColor);
         // When marginY and paddingLeft are both 1, the type is raised to 2 before it goes native,
         // and softkbdType stores the raised value.
         if(config.marginY == 1 && config.paddingLeft == 1) {
            config.paddingLeft = 2;
         }

         this.kbdJni.setNativeKbdType(this.kbdJni.handle, config.paddingLeft);
         this.kbdJni.setNativeKbdStyle(this.kbdJni.handle, config.paddingTop);
         this.kbdJni.setNativeAccepts(this.kbdJni.handle, config.inputPattern);
         this.kbdJni.setNativeMaxLength(this.kbdJni.handle, config.textSize);
         this.kbdJni.setNativeMinLength(this.kbdJni.handle, config.cellSpacing);
         this.kbdJni.setNativeKbdRandom(this.kbdJni.handle, config.enabled);
         this.kbdJni.setNativeContentType(this.kbdJni.handle, config.marginX);
         // A paddingBottom of 2 turns popMode off and sends mode 0 to the native side.
         if(config.paddingBottom == 2) {
            this.popMode = false;
            this.kbdJni.setNativeKbdMode(this.kbdJni.handle, (short)0);
         } else {
            this.kbdJni.setNativeKbdMode(this.kbdJni.handle, config.paddingBottom);
         }

         this.kbdJni.setNativeSwitchMode(this.kbdJni.handle, config.marginY);
         this.kbdJni.setNativeFinishMode(this.kbdJni.handle, config.radius);
         this.cursorIndex = config.textColor;
         this.kbdVibrator = config.secure;
         this.softkbdView = config.paddingRight;
         this.softkbdType = config.paddingLeft;
         this.resetOnFocus = config.shuffled;
         this.clearWhenOnPause = config.vibrate;
         this.finishMode = config.radius;
         this.textColor = String.format("%c", new Object[]{Character.valueOf(config.maskChar)});
         this.isZoomOut = config.showCursor;
         this.zoomOutScaleX = config.keyWidth;
         this.zoomOutScaleY = config.keyHeight;
         this.fillMask();
         this.setOnTouchListener(new EditTextTouchListener(this));
         // Set last, so a failure partway through leaves the guarded methods disabled.
         this.initialized = true;
         return true;
      }
   }

   public void clear() {
      if(this.initialized) {
         this.kbdJni.clearPlaintext();
         this.setText("");
      }
   }

   /**
    * kbdJni is used without a check, so applyConfig must have run; afterwards the guarded methods
    * are no-ops until applyConfig builds a new session.
    */
   public void destroy() {
      if(this.receiver != null) {
         LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.receiver);
      }

      this.receiver = null;
      this.kbdJni.destroyNativeSession(this.kbdJni.handle);
      this.initialized = false;
   }

   public char getComplexDegree() {
      return !this.initialized?0:this.kbdJni.getDegree();
   }

   public String getContent(String value) {
      return !this.initialized?null:this.kbdJni.getNativeContent(this.kbdJni.handle, value);
   }

   public byte[] getEncryptedPinCode() {
      return !this.initialized?null:this.kbdJni.getNativeEncryptedPinCode(this.kbdJni.handle);
   }

   public short getLength() {
      return !this.initialized?0:this.kbdJni.getContentLength();
   }

   /**
    * Not guarded by initialized, so it needs applyConfig to have run, like setAlgorithmCode,
    * setDictionaryFilter, setFinishMode and setHashRandom.
    */
   public String getMeasureValue() {
      return this.kbdJni.getNativeMeasureValue(this.kbdJni.handle);
   }

   public String getReceiverAction() {
      StringBuilder builder = new StringBuilder(String.valueOf(this.cetAction));
      builder.append("_");
      builder.append(this.kbdJni.handle);
      return builder.toString();
   }

   public long getVersion() {
      return !this.initialized?0L:this.kbdJni.getNativeVersion(this.kbdJni.handle);
   }

   /**
    * Replacing TextView's version with an empty body adds no text items to the context menu.
    */
   @Override
   public void onCreateContextMenu(ContextMenu menu) {
   }

   @Override
   public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
      super.onFocusChanged(focused, direction, previouslyFocusedRect);
      if(focused) {
         // Casting the context to Activity requires the view to live directly in an Activity; the
         // saved mode is restored when focus leaves.
         this.savedSoftInputMode = ((Activity)this.context).getWindow().getAttributes().softInputMode;
         ((InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getWindowToken(), 0);
         this.setCursorVisible(true);
         this.requestFocus();
         // Before applyConfig, or after destroy, there is no session to open the keyboard on.
         if(!this.initialized) {
            // The system input method is already hidden by this point, so an uninitialized field
            // takes focus without any keyboard appearing.
            return;
         }

         Intent intent = new Intent(this.context, CKbdActivity.class);
         intent.putExtras(this.buildExtras());
         this.context.startActivity(intent);
         // With resetOnFocus set, each opening starts from an empty native buffer, and fillMask
         // repaints from the native length.
         if(this.resetOnFocus) {
            this.kbdJni.clearPlaintext();
         }

         this.fillMask();
         this.registerReceiver();
         this.setSelection(this.length());
      } else {
         ((InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
         this.setCursorVisible(false);
         ((Activity)this.context).getWindow().setSoftInputMode(this.savedSoftInputMode | 0x100);
      }
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Only home, back, menu and search pass through; every other key is consumed.
      switch(keyCode) {
      // Returning false lets these keys go on to default handling; returning true swallows every
      // other key, so no physical key types into the field.
      case 3:
      case 4:
      case 82:
      case 84:
         return false;
      default:
         return true;
      }
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      if(!this.initialized) {
         // Until applyConfig runs, every touch is consumed and ignored.
         return true;
      }

      // The keyboard opens when the finger lifts, not when it presses. A field that takes focus
      // here has it opened by onFocusChanged.
      if(event.getAction() == MotionEvent.ACTION_UP && (this.isFocused() || !this.requestFocus())) {
         Intent intent = new Intent(this.context, CKbdActivity.class);
         intent.putExtras(this.buildExtras());
         this.context.startActivity(intent);
         if(this.resetOnFocus) {
            this.kbdJni.clearPlaintext();
         }

         this.fillMask();
         this.registerReceiver();
      }

      // The base handling still runs, but the selection is then forced to the end, so the cursor
      // cannot be placed inside the mask.
      super.onTouchEvent(event);
      this.setSelection(this.length());
      return true;
   }

   @Override
   public void onVisibilityChanged(View changedView, int visibility) {
      // When a focused field is hidden, the window's input mode is set to leave the input state
      // unchanged.
      if(visibility == View.INVISIBLE && this.hasFocus()) {
         ((Activity)this.context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
      }

      super.onVisibilityChanged(changedView, visibility);
   }

   /**
    * Unlike the focus and touch paths, this never clears the native plaintext.
    */
   public void openKeyboard() {
      if(!this.initialized) {
         Log.e("DEBUG_INFO", "not initialize!");
      } else {
         Intent intent = new Intent(this.context, CKbdActivity.class);
         intent.putExtras(this.buildExtras());
         this.context.startActivity(intent);
         this.fillMask();
         this.registerReceiver();
      }
   }

   public void setAccepts(String value) {
      if(this.initialized) {
         CKbdJniLib jni = this.kbdJni;
         jni.setNativeAccepts(jni.handle, value);
      }
   }

   public void setAlgorithmCode(String value) {
      CKbdJniLib jni = this.kbdJni;
      jni.setNativeAlgorithmCode(jni.handle, value);
   }

   public void setCalcFactor(String value) {
      if(this.initialized) {
         CKbdJniLib jni = this.kbdJni;
         jni.setNativeKbdFactor(jni.handle, value);
      }
   }

   public void setChallengeCode(byte[] value) {
      if(this.initialized) {
         CKbdJniLib jni = this.kbdJni;
         jni.setNativeChallengeCode(jni.handle, value);
      }
   }

   public void setContentType(int value) {
      if(this.initialized) {
         CKbdJniLib jni = this.kbdJni;
         jni.setNativeContentType(jni.handle, value);
      }
   }

   public void setDictionaryFilter(String value) {
      CKbdJniLib jni = this.kbdJni;
      jni.setNativeDictionaryFilter(jni.handle, value);
   }

   /**
    * Also stored locally, which changes the finishMode extra and whether a close message
    * unregisters the receiver.
    */
   public void setFinishMode(short value) {
      this.finishMode = value;
      CKbdJniLib jni = this.kbdJni;
      jni.setNativeFinishMode(jni.handle, value);
   }

   public void setHashRandom(String value) {
      CKbdJniLib jni = this.kbdJni;
      jni.setNativeHashRandom(jni.handle, value);
   }

   @Override
   public void setHighlightColor(int color) {
      super.setHighlightColor(color);
   }

   public void setMaxLength(short value) {
      if(this.initialized) {
         CKbdJniLib jni = this.kbdJni;
         jni.setNativeMaxLength(jni.handle, value);
      }
   }

   public void setMinLength(short value) {
      if(this.initialized) {
         CKbdJniLib jni = this.kbdJni;
         jni.setNativeMinLength(jni.handle, value);
      }
   }

   public void setMode(short value) {
      if(this.initialized) {
         CKbdJniLib jni = this.kbdJni;
         jni.setNativeMode(jni.handle, value);
      }
   }

   public void setSoftkbdMode(short value) {
      if(this.initialized) {
         CKbdJniLib jni = this.kbdJni;
         jni.setNativeKbdMode(jni.handle, value);
      }
   }

   public void setSoftkbdStype(short value) {
      if(this.initialized) {
         CKbdJniLib jni = this.kbdJni;
         jni.setNativeKbdStyle(jni.handle, value);
      }
   }

   public void setSoftkbdType(short value) {
      if(this.initialized) {
         CKbdJniLib jni = this.kbdJni;
         jni.setNativeKbdType(jni.handle, value);
      }
   }

   /**
    * Sends "close" to the keyboard on the kbdAction channel for this handle, then drops the
    * receiver.
    */
   public void sendCloseBroadcast() {
      if(this.initialized) {
         Intent intent = new Intent();
         StringBuilder action = new StringBuilder(String.valueOf(this.kbdAction));
         action.append("_");
         action.append(this.kbdJni.handle);
         intent.setAction(action.toString());
         intent.putExtra("CKbdHandle", this.kbdJni.handle);
         intent.putExtra("CKbdCommand", "close");
         LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
         this.unregisterReceiver();
      }
   }

   public class ActionReceiver extends BroadcastReceiver {
      public String action;
      public String closeKey;
      public int handle;
      public String info;
      public String openKey;
      public String updateKey;

      public ActionReceiver() {
         // The action is fixed at construction from the handle current at that moment.
         this.action = CEditText.this.cetAction + "_" + CEditText.this.kbdJni.handle;
         this.updateKey = "UpdateInfo";
         this.closeKey = "CloseInfo";
         this.openKey = "OpenInfo";
      }

      @Override
      public void onReceive(Context context, Intent intent) {
         if(intent.getAction().equals(this.action)) {
            // A missing handle reads as -1, and any handle but this session's is ignored.
            this.handle = intent.getIntExtra("CKbdHandle", -1);
            if(this.handle == CEditText.this.kbdJni.handle) {
               this.info = intent.getStringExtra("CKbdInfo");
               if(this.info != null) {
                  // Info values are matched case-insensitively against the update, close and open
                  // keys.
                  if(this.info.toLowerCase().compareTo(this.updateKey.toLowerCase()) == 0) {
                     CEditText.this.fillMask();
                  }

                  if(this.info.toLowerCase().compareTo(this.closeKey.toLowerCase()) == 0) {
                     CEditText.this.fillMask();
                     // With finishMode 0 the receiver is removed on close; otherwise it stays
                     // registered across openings.
                     if(CEditText.this.finishMode == 0) {
                        CEditText.this.unregisterReceiver();
                     }
                  }

                  if(this.info.toLowerCase().compareTo(this.openKey.toLowerCase()) == 0) {
                     ;
                  }

               }
            }
         }
      }
   }
}
