package com.fenvetix.platform.config;

/**
 * What the platform screens share about the signed-in user: who it is, the gesture password and
 * whether it is on, and which security steps (identity, pay password, question) are done.
 */
public class ShareConfig {
    public String userId = "";
    public String account = "";
    public String prefix = "";
    public String gesturePwd = "";
    public String gesturePassword = "";
    public boolean gestureEnabled;
    public boolean isIdentityAuth;
    public boolean isSetPayPwd;
    public boolean isSetQuestion;
}
