/*
 * Serializable holder for a bill e-mail address and title, both starting empty.
 */
package com.fenvetix.android.activity.business.zhangdanguanli;

import java.io.Serializable;

public class CreditCardMailInfo implements Serializable{
	
	String emailAddress;
	String emailTitle;
	
	public CreditCardMailInfo(){
		emailAddress = "";
		emailTitle = "";
	}
}
