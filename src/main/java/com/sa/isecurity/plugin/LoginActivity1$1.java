package com.sa.isecurity.plugin;

import android.view.View;

 class LoginActivity1$1 implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				activity.secondInput.clearText();
		        activity.accountInput.setText("");
			}
     /**
      * Held to reach the package-private fields. clearText does nothing until secondInput is
      * initialized.
      */
     final  LoginActivity1 activity;
    
    	LoginActivity1$1(LoginActivity1 activity) {
    		super();
    		this.activity=activity;
    	}
    }
