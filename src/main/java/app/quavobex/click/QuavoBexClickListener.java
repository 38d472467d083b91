/*
 * Click listener that forwards a click to the render callback currently set on the QuavoBex
 * binding, and does nothing when none is set. The callback is read at click time, so a callback
 * set after the listener was built is still used.
 */
package app.quavobex.click;

import android.view.View;

import com.fenvetix.weex.LWXRenderActivity;

import app.quavobex.databinding.QuavoBexActivityBindingImpl;

public final class QuavoBexClickListener implements View.OnClickListener{
    public final RenderOwner binding;
    public final int clickType;

    public QuavoBexClickListener(RenderOwner binding, int clickType) {
        this.binding = binding;
        this.clickType = clickType;
    }

    @Override
    public void onClick(View view) {
        // callback: renderCallback != null
        boolean renderCallbackJavaLangObjectNull = false;
        // callback: renderCallback
        LWXRenderActivity.RenderStateListener renderCallback = ((QuavoBexActivityBindingImpl) binding).mRenderCallback;

        renderCallbackJavaLangObjectNull = (renderCallback) != (null);
        if (renderCallbackJavaLangObjectNull) {
            renderCallback.onClick();
        }
    }
    /**
     * Marker interface with no members that lets the listener hold its binding without naming the
     * concrete class.
     */
    public interface RenderOwner {
    }
}
