/*
 * Maps a layout id to its generated binding class through a small table of local ids, checking the
 * root view's tag before building a binding. Only one layout has an entry. collectDependencies
 * supplies the base-adapters mapper as a further mapper to consult.
 */
package com.fenvetix.android;

import android.databinding.DataBinderMapper;
import android.util.SparseIntArray;

import com.fenvetix.android.databinding.ActivityQuavobexBinding;

/**
 * Maps layout resource ids to their generated binding classes. Only activity_quavobex is mapped
 * here; any other layout returns null and is looked up in the mappers from collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    private static final int LAYOUT_ACTIVITYWXRENDER = 1;

    /**
     * SparseIntArray.get returns 0 for a missing key, so local ids start at 1 and any result of 0
     * or less means the layout is not mapped here.
     */
    private static final SparseIntArray layoutIdMap = new SparseIntArray(1);
    static {
        layoutIdMap.put(R.layout.activity_quavobex, LAYOUT_ACTIVITYWXRENDER);
    }

    @Override
    public final android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if(localizedLayoutId > 0) {
            // A mapped layout must have its tag set on the root view, so a missing tag is an error
            // rather than a null result.
            final java.lang.Object tag = view.getTag();
            if(tag == null) {
                throw new java.lang.RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYWXRENDER: {
                    // The tag must match exactly, so a layout variant carrying a different tag
                    // string throws instead of binding.
                    if("layout/activity_quavobex_0".equals(tag)) {
                        return new ActivityQuavobexBinding(bindingComponent, view);
                    }
                    throw new java.lang.IllegalArgumentException("The tag for activity_quavobex is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public final android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        // A null or empty array gives null before the table lookup, so views[0] below always
        // exists.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is checked, and no binding is built in this overload.
            final java.lang.Object tag = views[0].getTag();
            if(tag == null) {
                throw new java.lang.RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public final java.util.List<DataBinderMapper> collectDependencies() {
        java.util.ArrayList<DataBinderMapper> result = new java.util.ArrayList<DataBinderMapper>(1);
        result.add( new com.android.databinding.library.baseAdapters.DataBinderMapperImpl() );
        return result;
    }

}
