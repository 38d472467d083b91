// Stand-in for the Weex SDK's RenderContainer: the view a WXSDKInstance renders its page into,
// holding the instance (weakly) as mSDKInstance.
package com.taobao.weex;

import android.content.Context;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class RenderContainer extends FrameLayout {
    private WeakReference<WXSDKInstance> mSDKInstance;

    public RenderContainer(Context context) {
        super(context);
    }

    public void setSDKInstance(WXSDKInstance instance) {
        mSDKInstance = new WeakReference<>(instance);
    }

    /** The page fills the container, which is at least its minimum height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }
}
