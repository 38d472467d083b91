/*
 * One shared dismiss listener that adds no members; the private constructor keeps instance the
 * only one.
 */
package app.home.push;

import app.common.PrivacyDialogFragment;

/**
 * 单例空Callback。
 */
public final class NullCallback implements PrivacyDialogFragment.DismissListener {

    public static final NullCallback instance = new NullCallback();

    private NullCallback() {
    }

}
