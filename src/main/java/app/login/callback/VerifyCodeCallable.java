/*
 * Reads the activity's verification code field each time call runs and wraps that text in a
 * one-item Observable, so the value is taken at call time, not at construction.
 */
package app.login.callback;

import com.fenvetix.android.activity.login.LoginSecurityVerificationActivity;

import io.reactivex.Observable;

import java.util.concurrent.Callable;

public class VerifyCodeCallable implements Callable {
    public final LoginSecurityVerificationActivity activity;

    public VerifyCodeCallable(LoginSecurityVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call() throws Exception {
        return Observable.just(activity.mVerifyCodeView.getText().toString());
    }
}
