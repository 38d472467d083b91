/*
 * Generated binding implementation that tracks pending work in mDirtyFlags. Bit 0x1 marks show
 * text, 0x2 the render callback, 0x4 show progress and 0x8 a full invalidate. Each setter ORs in
 * its bit and requests a rebind. executeBindings takes and clears the flags under the lock, then
 * updates only the views those bits affect: the title visibility, the progress bar visibility and,
 * on a full invalidate, the title's click listener.
 */
package app.quavobex.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import app.quavobex.click.QuavoBexClickListener;
import com.fenvetix.weex.LWXRenderActivity;

public class QuavoBexActivityBindingImpl extends QuavoBexActivityBinding implements QuavoBexClickListener.RenderOwner {

    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final View.OnClickListener mboundView2;

    public long mDirtyFlags = -1L;

    public QuavoBexActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 3 views: index 0 is the root layout, 1 is the progress bar and 2 is
        // the title. These indices must match the constructor's casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private QuavoBexActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (ProgressBar) bindings[1]
            , (ConstraintLayout) bindings[0]
        );
        this.titleView.setTag(null);
        this.progressBar.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mboundView2 = new QuavoBexClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Variable ids 1, 2 and 3 map to show progress, show text and the render callback. Any other
     * id returns false so the caller knows it was not handled.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setShowProgress((boolean) variable);
        }
        else if (2 == variableId) {
            setShowText((boolean) variable);
        }
        else if (3 == variableId) {
            setRenderCallback((LWXRenderActivity.RenderStateListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields (the local field count is 0), so field changes never
        // trigger a rebind.
        return false;
    }

    @Override
    public void setShowProgress(boolean ShowProgress) {
        this.mShowProgress = ShowProgress;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setShowText(boolean ShowText) {
        this.mShowText = ShowText;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setRenderCallback(@Nullable LWXRenderActivity.RenderStateListener RenderCallback) {
        this.mRenderCallback = RenderCallback;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean showText = mShowText;
        boolean showProgress = mShowProgress;
        boolean notShowProgress = false;

        // 0xd is 0x1, 0x4 and 0x8, meaning show text, show progress or a full invalidate. The
        // extra bits 0x20 and 0x10 record which show-text branch was taken, and only 0x20 causes
        // showProgress to be read.
        if ((dirtyFlags & 0xdL) != 0) {
                if (showText) {
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }
        }
        if ((dirtyFlags & 0x20L) != 0) {
                // read !showProgress
                notShowProgress = !showProgress;
        }

        // the title is shown only while showText is set and the progress bar is hidden
        boolean titleViewVisible = false;
        if ((dirtyFlags & 0xdL) != 0) {
            titleViewVisible = showText ? notShowProgress : false;
        }
        // The click listener is attached only on a full invalidate, so setting the render callback
        // never re-attaches it.
        if ((dirtyFlags & 0x8L) != 0) {
            this.titleView.setOnClickListener(mboundView2);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.titleView.setVisibility(titleViewVisible ? 0 : 8);
        }
        // 0xc is show progress or a full invalidate. The progress bar uses VISIBLE (0) or GONE (8)
        // directly from showProgress.
        if ((dirtyFlags & 0xcL) != 0) {
            this.progressBar.setVisibility(showProgress ? 0 : 8);
        }
    }
}
