/*
 * Builds a login screen with one plain account field and two SAEditText fields. Each secure field
 * is set up from its own SAEditTextAttrSet and then given the same modulus string through both key
 * setters. onCreate must run before onDestroy, because onDestroy releases both secure fields. The
 * login button's listener keeps a reference to the activity, and on click it clears the second
 * secure field and the account field but not the first secure field.
 */
package com.sa.isecurity.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class LoginActivity1 extends Activity {
    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.fenvetix.android.R.layout.sa_plugin_login);
        accountInput=(EditText)findViewById(com.fenvetix.android.R.id.sa_account_input);
        secondInput=(SAEditText)findViewById(com.fenvetix.android.R.id.sa_second_input);
        firstInput=(SAEditText)findViewById(com.fenvetix.android.R.id.sa_first_input);
        
        // initialize has to come before the modulus setters, because they return false and skip
        // the native call while the field is not initialized.
        SAEditTextAttrSet attrs=new SAEditTextAttrSet();
        attrs.name="SA-iSecurity Plugin 111";
        attrs.kbdType=0;
        attrs.kbdStyle=1;
        attrs.kbdView=1;
        attrs.kbdRandom=false;
        attrs.kbdVibrator=true;
        firstInput.initialize(attrs);
        firstInput.setPublicKeyModulus("8175ee00cb737ac2ba72b37351693060ac2c185f9de3df2539c73aa78ab853886cb841541e0c6077383a15390855de017f467c93224db92ee51c690e89fdcdb0241016666cdafdc9cd6054475e59c92902ea5ac758b1a9b3073d21db9d48afe89d77358a8e9fedb931a90005e7b644d93bad583cb02cb9ba8e7f53f857f1d7c9");
        firstInput.setPublicKeyAppModulus("8175ee00cb737ac2ba72b37351693060ac2c185f9de3df2539c73aa78ab853886cb841541e0c6077383a15390855de017f467c93224db92ee51c690e89fdcdb0241016666cdafdc9cd6054475e59c92902ea5ac758b1a9b3073d21db9d48afe89d77358a8e9fedb931a90005e7b644d93bad583cb02cb9ba8e7f53f857f1d7c9");
        
        SAEditTextAttrSet attrs1=new SAEditTextAttrSet();
        attrs1.name="SA-iSecurity Plugin 222";
        // Unlike attrs, attrs1 never sets kbdStyle, so the second field gets whatever value
        // SAEditTextAttrSet starts with.
        attrs1.kbdType=2;
        attrs1.kbdView=1;
        attrs1.kbdRandom=false;
        attrs1.kbdVibrator=true;
        secondInput.initialize(attrs1);
        secondInput.setPublicKeyModulus("8175ee00cb737ac2ba72b37351693060ac2c185f9de3df2539c73aa78ab853886cb841541e0c6077383a15390855de017f467c93224db92ee51c690e89fdcdb0241016666cdafdc9cd6054475e59c92902ea5ac758b1a9b3073d21db9d48afe89d77358a8e9fedb931a90005e7b644d93bad583cb02cb9ba8e7f53f857f1d7c9");
        secondInput.setPublicKeyAppModulus("8175ee00cb737ac2ba72b37351693060ac2c185f9de3df2539c73aa78ab853886cb841541e0c6077383a15390855de017f467c93224db92ee51c690e89fdcdb0241016666cdafdc9cd6054475e59c92902ea5ac758b1a9b3073d21db9d48afe89d77358a8e9fedb931a90005e7b644d93bad583cb02cb9ba8e7f53f857f1d7c9");
        // initialize has just set initialized to true, so this check passes here. Only the second
        // field gets a native mode set on its keyboard handle.
        if (secondInput.initialized) {
            secondInput.kbd.setNativeMode(secondInput.kbd.handle, (short) 0);
        }
        
        Button login=(Button)findViewById(com.fenvetix.android.R.id.sa_login);
        login.setOnClickListener(new LoginClickListener(this));
    }
    EditText accountInput;
    SAEditText secondInput;
    private SAEditText firstInput;
    @Override 
	public void onDestroy() 
	{ 
		// release does not null-check kbd, so it relies on onCreate having initialized both
		// fields.
		secondInput.release();
		firstInput.release();
		super.onDestroy(); 
	}

    /**
     * Holds the activity in a final field and reads its package-private fields directly.
     */
    static class LoginClickListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				// clearText empties both the keyboard session and the shown mask. firstInput keeps
				// its input.
				activity.secondInput.clearText();
		        activity.accountInput.setText("");
			}
     final  LoginActivity1 activity;
    
    	LoginClickListener(LoginActivity1 activity) {
    		super();
    		this.activity=activity;
    	}
    }
}
