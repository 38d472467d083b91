/*
 * Makes the given user the logged-in session user and resets lastActiveTime to 0. It saves the
 * user's MAC, PIN and work keys under its terminalId and removes the "login_out" preference if it
 * is set.
 */
package com.fenvetix.platform.activity.login;

import com.fenvetix.platform.bean.Session;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.swiper.TerminalKey;

public class SaveUserLoginInfo {
	public static void save(User user)
	{
	    Session session = ApplicationEx.getInstance().session;
	    session.user = user;
	    session.loggedIn = true;
	    session.lastActiveTime = 0;
	    TerminalKey.saveMacKey(user.terminalId, user.macKey);
	    TerminalKey.savePinKey(user.terminalId, user.pinKey);
	    TerminalKey.saveWorkKey(user.terminalId, user.workKey);
	    // The key is removed only when it reads true. A false or absent value is left as it is.
	    if (LklPreferences.getInstance().getBoolean("login_out"))
	        LklPreferences.getInstance().remove("login_out");
	}
}
