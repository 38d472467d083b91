package com.sa.isecurity.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

 class SAEditText$SAEditTextReceiver extends BroadcastReceiver{
        String action;
        String updateInfo = "UpdateInfo";
        String closeInfo = "CloseInfo";
        String openInfo = "OpenInfo";
        int handle;
        String lastInfo ;
        final SAEditText editText;
        SAEditText$SAEditTextReceiver (SAEditText editText) {
			this.editText = editText;
			// The action is fixed at construction from the handle, matching the filter
			// registerKbdReceiver uses.
			this.action = editText.editActionPrefix + "_" + editText.kbd.handle;
		}
        @Override
		public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(action)) {
                // A missing handle reads as -1. Broadcasts carrying a different handle are
                // ignored.
                this.handle = intent.getIntExtra("SAKbdHandle", -1);
                if (this.handle == editText.kbd.handle) {
                    this.lastInfo = intent.getStringExtra("SAKbdInfo");
                    // Info is matched case-insensitively. UpdateInfo redraws the mask, and
                    // CloseInfo drops the receiver and then redraws. OpenInfo focuses the field
                    // and forces the system soft keyboard. A null or unknown info does nothing.
                    if (this.lastInfo != null) 
                    {
                        if (this.lastInfo.toLowerCase().compareTo(this.updateInfo.toLowerCase()) == 0) {
                            editText.refreshMask();
                        }
                        if (this.lastInfo.toLowerCase().compareTo(this.closeInfo.toLowerCase()) == 0) {
                            editText.unregisterKbdReceiver();
                            editText.refreshMask();
                        }
                        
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
