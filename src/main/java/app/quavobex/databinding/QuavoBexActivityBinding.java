/*
 * Abstract data binding for the activity_quavobex layout. It exposes the title, progress bar and
 * root layout views, and three bindable variables: show progress, show text and the render
 * callback. The generated subclass implements the setters, which store the m-fields and schedule a
 * rebind, and its executeBindings reads those fields to update the views.
 */
package app.quavobex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvetix.android.R;
import com.fenvetix.weex.LWXRenderActivity;

public abstract class QuavoBexActivityBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleView;

    @NonNull
    public final ProgressBar progressBar;

    @Bindable
    public boolean mShowProgress;

    @Bindable
    public boolean mShowText;

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Read by QuavoBexClickListener at click time rather than applied to any view during binding.
     */
    @Bindable
    public LWXRenderActivity.RenderStateListener mRenderCallback;

    public QuavoBexActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleView
        , ProgressBar progressBar
        , ConstraintLayout rootLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.progressBar = progressBar;
        this.rootLayout = rootLayout;
    }

    public abstract void setShowProgress(boolean showProgress);

    public abstract void setShowText(boolean showText);

    public abstract void setRenderCallback(@Nullable LWXRenderActivity.RenderStateListener renderCallback);

    /**
     * Inflates through DataBindingUtil with the default component, so the returned object is the
     * binding that DataBindingUtil creates for this layout.
     */
    @NonNull
    public static QuavoBexActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_quavobex, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

}
