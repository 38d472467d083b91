/*
 * Maps layout ids to data binding classes for the data binding library. LAYOUT_IDS links the one
 * known layout to an internal code. getDataBinder checks the root view's tag and returns a
 * QuavoBexActivityBindingImpl only for the expected tag, and returns null for layouts it does not
 * know. collectDependencies adds the base adapters mapper so that its bindings are looked up too.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import com.fenvetix.android.R;

import app.quavobex.databinding.QuavoBexActivityBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class QuavoBexDataBinderMapper extends DataBinderMapper {
    private static final int LAYOUT_ACTIVITYWXRENDER = 1;

    public static final SparseIntArray LAYOUT_IDS = new SparseIntArray(1);

    static {
        LAYOUT_IDS.put(R.layout.activity_quavobex, LAYOUT_ACTIVITYWXRENDER);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for an unknown id, and the codes start at 1, so 0 means the
        // layout is not handled here and null is returned.
        int id_stats = LAYOUT_IDS.get(layoutId);
        if(id_stats > 0) {
            Object tag = view.getTag();
            if(tag == null) {
                // A known layout without a tag cannot be matched to a binding, so an exception is
                // thrown instead of returning null.
                throw new RuntimeException("view must have a tag");
            }
            switch(id_stats) {
                case  LAYOUT_ACTIVITYWXRENDER: {
                    if ("layout/activity_quavobex_0".equals(tag)) {
                        return new QuavoBexActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_quavobex is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // The multi-view form never builds a binding. It only enforces the tag rule for a known
        // layout and otherwise returns null.
        if(views == null || views.length == 0) {
            return null;
        }
        int id_stats = LAYOUT_IDS.get(layoutId);
        if(id_stats > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
