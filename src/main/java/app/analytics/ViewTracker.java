/*
 * Describes a tapped view as auto-tracking event properties: findViewAt finds the deepest view
 * under a point, findClickableView climbs to the clickable ancestor, and buildEventProperties
 * records its text, type, tap position, ancestor chain and an MD5 of that chain. Views rendered by
 * the Weex library are read through reflection, using class, method and field handles that the
 * first constructor looks up once and stores in static fields shared by all instances. A handle
 * stays null when its lookup fails, and the readers check the matching class handle before use, so
 * text, bundle URL and attribute data are simply missing when Weex is absent.
 */
package app.analytics;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvetix.foundation.util.StringUtils;

import app.util2.StringUtils2;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewTracker {
    public Activity activity;
    public ViewGroup rootView;
    public MotionEvent event;

    public ViewTracker(Activity activity, MotionEvent event) {
        this.activity = activity;
        // android.R.id.content is the frame holding the activity's own layout, below the window
        // decor.
        this.rootView = (ViewGroup) this.activity.getWindow().getDecorView().findViewById(android.R.id.content);

        this.event = event;

        if (!ViewTracker.reflectionInitialized) {
            // Set before the lookups so a failed lookup is not retried by later instances.
            ViewTracker.reflectionInitialized = true;
            // Each group of lookups sits in its own try, so a missing class only leaves its own
            // handles null.
            try {
                ViewTracker.wxTextViewClass = Class.forName("com.taobao.weex.ui.view.WXTextView");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            try {
                ViewTracker.renderContainerClass = Class.forName("com.taobao.weex.RenderContainer");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            try {
                ViewTracker.bundleClass = Class.forName("com.taobao.weex.WXSDKInstance");
                ViewTracker.getTextMethod = ViewTracker.wxTextViewClass.getDeclaredMethod("getText");
                ViewTracker.sdkInstanceField = renderContainerClass.getDeclaredField("mSDKInstance");
                // setAccessible is needed because these fields are private in the Weex classes.
                ViewTracker.sdkInstanceField.setAccessible(true);
                ViewTracker.bundleUrlField = bundleClass.getDeclaredField("mBundleUrl");
                ViewTracker.bundleUrlField.setAccessible(true);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

            try {
                renderResultClass = Class.forName("com.taobao.weex.ui.view.IRenderResult");
                ViewTracker.getComponentMethod = renderResultClass.getDeclaredMethod("getComponent");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            try {
                ViewTracker.componentClass = Class.forName("com.taobao.weex.ui.component.WXComponent");
                ViewTracker.getDomObjectMethod = componentClass.getDeclaredMethod("getDomObject");

                if (ViewTracker.getDomObjectMethod == null) {
                    ViewTracker.getBasicComponentDataMethod = componentClass.getMethod("getBasicComponentData");
                    ViewTracker.basicComponentDataClass = Class.forName("com.taobao.weex.ui.action.BasicComponentData");
                    ViewTracker.attributesField = basicComponentDataClass.getDeclaredField("mAttributes");
                    ViewTracker.attributesField.setAccessible(true);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

            try {
                ViewTracker.domObjectClass = Class.forName("com.taobao.weex.dom.WXDomObject");
                ViewTracker.getAttrsMethod = domObjectClass.getDeclaredMethod("getAttrs");
                getAttrsMethod.setAccessible(true);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            try {
                ViewTracker.frameLayoutClass = Class.forName("com.taobao.weex.ui.view.WXFrameLayout");
                weakReferenceField = frameLayoutClass.getDeclaredField("mWeakReference");
                weakReferenceField.setAccessible(true);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

            try {
                ViewTracker.scrollViewClass = Class.forName("com.taobao.weex.ui.view.WXScrollView");
                scrollerField = scrollViewClass.getDeclaredField("mWAScroller");
                scrollerField.setAccessible(true);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the view itself or the nearest clickable ancestor; if none is clickable it returns
     * the topmost View, whose parent is not a View.
     */
    public final View findClickableView(View v) {
        if (v.isClickable()) {
            return v;
        } else {
            if (v.getParent() instanceof View) {
                return findClickableView((View) v.getParent());
            } else {
                return v;
            }
        }
    }

    /**
     * Result shape: {"autoEventTrackProp":{"type":"ele","source":"native","extra":{eleText,
     * eleType, tapInScreen, eleHerit, eleHeritMD5}},"autoEventTrackName":...,
     * "autoEventTrackID":...}.
     */
    public final JSONObject buildEventProperties(View v) throws JSONException {

        JSONObject eventProps = new JSONObject();

        JSONObject trackProps = new JSONObject();
        // The nested object is attached before it is filled; JSONObject keeps the reference, so
        // later puts still appear in the result. The same holds for extraProps and heritArray.
        eventProps.put("autoEventTrackProp", trackProps);

        trackProps.put("type", "ele");
        trackProps.put("source", "native");

        JSONObject extraProps = new JSONObject();
        trackProps.put("extra", extraProps);

        String eleText = this.getViewText(v);
        extraProps.put("eleText", eleText);

        String eleType = "other";
        if (v instanceof Button) {
            eleType = "button";
        } else if (v instanceof EditText) {
            eleType = "input";
        }

        extraProps.put("eleType", eleType);

        if (this.event != null) {
            JSONObject p = new JSONObject();
            // Raw coordinates are screen-absolute, not relative to the view.
            p.put("x", this.event.getRawX());
            p.put("y", this.event.getRawY());
            extraProps.put("tapInScreen", p);
        }

        String idString = "";
        try {
            int id = v.getId();
            // Generated ids with no resource entry make getResourceEntryName throw; that is
            // swallowed and the class name is used instead.
            if (id > 0) {
                idString = activity.getResources().getResourceEntryName(id);
            }
        } catch (Exception e) {
        }
        String className = v.getClass().getName();
        if (idString == null || idString.length() == 0) {
            idString = v.getClass().getName();
        }

        if (idString.length() == 0) {
            idString = className;
        }
        JSONArray heritArray = new JSONArray();
        extraProps.put("eleHerit", heritArray);

        JSONObject nodeData = new JSONObject();
        nodeData.put("nodeName", className);

        if (idString.length() > 0) {
            nodeData.put("id", idString);
        }
        // The first node records the view's index within its parent; the loop below adds one node
        // per ancestor up to the top of the hierarchy.
        ViewParent p = v.getParent();
        if (p != null) {
            nodeData.put("index", ((ViewGroup) p).indexOfChild(v));
        }

        heritArray.put(nodeData);

        String bundleUrl = null;
        while (p != null) {
            JSONObject parentNode = new JSONObject();
            parentNode.put("nodeName", p.getClass().getName());

            // Only the nearest RenderContainer ancestor whose SDK instance is still reachable
            // supplies the bundle URL; farther ones are skipped once it is found.
            if (bundleUrl == null && renderContainerClass != null && renderContainerClass.isInstance(p)) {
                try {
                    WeakReference weakRef = (WeakReference) sdkInstanceField.get(p);
                    if (weakRef != null) {
                        Object sdkInstance = weakRef.get();
                        if (sdkInstance != null) {
                            if (bundleClass != null && bundleClass.isInstance(sdkInstance)) {
                                bundleUrl = (String) bundleUrlField.get(sdkInstance);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (p instanceof View) {
                View pv = (View) p;
                try {
                    int id = pv.getId();
                    if (id > 0) {
                        parentNode.put("id", activity.getResources().getResourceEntryName(id));
                    }
                } catch (Exception e) {
                }
            }

            ViewParent pp = p.getParent();
            // An index is recorded only when both the node and its parent are ViewGroups.
            if (pp != null && pp instanceof ViewGroup && p instanceof ViewGroup) {
                parentNode.put("index", ((ViewGroup) pp).indexOfChild((ViewGroup) p));
            }
            heritArray.put(parentNode);
            p = pp;
        }

        String controllerName;
        // Weex pages are named by their bundle URL, native ones by the activity class, so the name
        // and ID read "controller@text" and "controller@id".
        if (bundleUrl != null && bundleUrl.length() > 0) {
            controllerName = bundleUrl;
        } else {
            controllerName = activity.getClass().getName();
        }

        eventProps.put("autoEventTrackName", String.format("%s@%s", controllerName, eleText));
        eventProps.put("autoEventTrackID", String.format("%s@%s", controllerName, idString));

        JSONArray pathArray = new JSONArray();
        String customId = Analytics.getInstance().channel;
        if (customId == null) {
            pathArray.put(controllerName);
        } else {
            // Example: with channel "c1", a controller name containing "c1" has it replaced by
            // "/ver/" before hashing.
            pathArray.put(controllerName.replace(customId, "/ver/"));
        }

        int len = heritArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject nObj = (JSONObject) heritArray.get(i);
            JSONArray nodeArray = new JSONArray();
            // Each node becomes "name,index,id"; JSONArray.join writes strings in JSON form with
            // quotes, so the outer join of these strings escapes them again.
            nodeArray.put(nObj.get("nodeName"));
            if (nObj.has("index")) {
                nodeArray.put(nObj.get("index"));
            }
            if (nObj.has("id")) {
                nodeArray.put(nObj.get("id"));
            }
            pathArray.put(nodeArray.join(","));
        }
        String joined = pathArray.join("|");
        String tagMD5 = "";

        // The content frame node appears here in that doubly escaped form. Replacing it with a
        // marker and keeping the part before it hashes only the controller and the path from the
        // view up to the content frame, so the window decor layers above do not affect the hash.
        // Without the marker the whole path is kept.
        joined = joined.replace("\\\"androidx.appcompat.widget.ContentFrameLayout\\\",1,\\\"content\\\"", "androidxappcompatwidgetContentFrameLayout");
        String filtered[] = joined.split("androidxappcompatwidgetContentFrameLayout");
        joined = filtered[0];
        if (joined != null && joined.length() != 0) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(joined.getBytes());
                byte[] md = messageDigest.digest();
                char str[] = new char[md.length * 2];
                int k = 0;
                for (int i = 0; i < md.length; i++) {
                    byte byte2 = md[i];
                    // Masking after >>> removes the sign extension: byte 0xAB becomes int
                    // 0xFFFFFFAB, shifted and masked gives 0xA, so the digits are "ab". Sixteen
                    // digest bytes give 32 lowercase hex characters.
                    str[k++] = hexDigits[byte2 >>> 4 & 0xf];
                    str[k++] = hexDigits[byte2 & 0xf];
                }
                tagMD5 = new String(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stays the empty string when the path is empty or hashing fails.
        extraProps.put("eleHeritMD5", tagMD5);

        return eventProps;
    }

    /**
     * Lowercase hex digits indexed by nibble value 0 to 15.
     */
    public final static char hexDigits[] = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    public static boolean reflectionInitialized = false;
    public static Class wxTextViewClass = null;
    public static Class renderContainerClass = null;

    public static Method getTextMethod = null;
    public static Field sdkInstanceField = null;
    public static Field bundleUrlField = null;

    public static Class bundleClass = null;
    public static Class renderResultClass = null;
    public static Method getComponentMethod = null;

    public static Class componentClass = null;
    public static Method getDomObjectMethod = null;
    public static Method getAttrsMethod = null;
    public static Method getBasicComponentDataMethod = null;

    public static Class domObjectClass = null;
    public static Class frameLayoutClass = null;
    public static Field weakReferenceField = null;
    public static Field viewHolderField = null;
    public static Field viewField = null;

    public static Class basicComponentDataClass = null;
    public static Field attributesField = null;

    public static Class scrollViewClass = null;
    public static Field scrollerField = null;

    public static Field firstTouchTargetField = null;
    public static Field touchTargetChildField = null;

    /**
     * The child that holds the group's current touch target, or null when none or access fails.
     */
    public View getTouchTargetChild(ViewGroup group) {
        try {
            Object target = ViewTracker.firstTouchTargetField.get(group);
            if (target != null) {
                return (View) ViewTracker.touchTargetChildField.get(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Group text is the concatenation of visible children's text, depth first, skipping parts that
     * StringUtils.isBlankString reports blank.
     */
    public final String getViewText(View v) {
        String result = "";

        if (v instanceof ViewGroup) { // ViewGroup 递归
            ViewGroup p = (ViewGroup) v;
            for (int i = 0, len = p.getChildCount(); i < len; i++) {
                View tv = p.getChildAt(i);
                if (tv.getVisibility() == View.VISIBLE) {
                    String partialText = this.getViewText(tv);
                    if (!StringUtils.isBlankString(partialText))
                        result = StringUtils2.concat(result, partialText);
                }
            }
            // Only group text is capped: 50 or more characters are cut to the first 49, so a
            // 60-character label keeps 49. Text read from a single TextView is returned whole.
            return (result.length() >= 50) ? result.substring(0, 49) : result;

        } else if (v instanceof TextView) { // 原生态TextView
            CharSequence t = ((TextView) v).getText();
            return t == null ? result : t.toString();

        } else if (ViewTracker.wxTextViewClass != null && ViewTracker.wxTextViewClass.isInstance(v)) { // WeexTextView
            try {
                CharSequence t = (CharSequence) getTextMethod.invoke(v);
                return t == null ? result : t.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached by other views and by a failed reflective getText call.
        return "";
    }

    /**
     * x and y are relative to p. Children are tested in index order and the first whose bounds,
     * shifted by its translation and including edges, contain the point wins. Example: left 100,
     * translationX 20 and x 150 descend with x 30. If no child contains the point, p itself is
     * returned.
     */
    public final View findViewAt(ViewGroup p, float x, float y) {
        for (int i = 0, len = p.getChildCount(); i < len; i++) {
            View v = p.getChildAt(i);

            float x0 = v.getTranslationX();
            float y0 = v.getTranslationY();

            if (x >= v.getLeft() + x0 && x <= v.getRight() + x0 && y >= v.getTop() + y0 && y <= v.getBottom() + y0) {
                if (v instanceof ViewGroup) {
                    return this.findViewAt((ViewGroup) v, x - v.getLeft() - x0, y - v.getTop() - y0);
                } else {
                    return v;
                }
            }
        }
        return p;
    }

    /**
     * Reads the "autoupdatedata" attribute of a Weex component, through BasicComponentData's
     * attribute map when that method was found, otherwise through the DOM object's getAttrs.
     * Returns null for other objects, on any reflection or cast failure, or when the attribute is
     * absent.
     */
    public final String getAutoUpdateData(Object n) {
        if (n != null) {
            if (ViewTracker.componentClass != null && ViewTracker.componentClass.isInstance(n)) {
                if (ViewTracker.getBasicComponentDataMethod != null) {
                    try {
                        Object propData = ViewTracker.getBasicComponentDataMethod.invoke(n);
                        if (propData != null && ViewTracker.basicComponentDataClass != null && ViewTracker.basicComponentDataClass.isInstance(propData)) {
                            Object data = ViewTracker.attributesField.get(propData);

                            ArrayList args = new ArrayList(((Map) data).keySet());
                            return (String) ((Map) data).get("autoupdatedata");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (ViewTracker.getDomObjectMethod != null && ViewTracker.domObjectClass != null) {
                    try {
                        Object propData = ViewTracker.getDomObjectMethod.invoke(n);
                        if (propData != null && ViewTracker.domObjectClass.isInstance(propData)) {

                            Object props = ViewTracker.getAttrsMethod.invoke(propData);
                            ArrayList args = new ArrayList(((Map) props).keySet());
                            return (String) ((Map) props).get("autoupdatedata");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns the view held by the group's holder object, or null when there is no holder, the
     * value is not a View, or field access fails.
     */
    public View getViewFromHolder(ViewGroup view) {
        try {
            Object holder = ViewTracker.viewHolderField.get(view);
            if (holder != null) {

                Object subView = ViewTracker.viewField.get(holder);
                if (subView instanceof View) {
                    return (View) subView;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
