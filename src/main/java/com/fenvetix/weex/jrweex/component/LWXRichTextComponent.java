/*
 * Weex component whose host is a TextView, driven by one "config" object. setConfig reads text,
 * color, fontSize, linkTexts and linkTextColor, using defaults for any that are absent, and
 * colours the whole text. It then turns the first occurrence of each link text found in the text
 * into a clickable span. Tapping a span fires "onLinkClick" to this component with that link's
 * position in linkTexts.
 */
package com.fenvetix.weex.jrweex.component;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LWXRichTextComponent extends WXComponent<TextView> {

    public static final String COLOR= "color";
    public static final String FONTSIZE="fontSize";
    public static final String LINKTEXTS="linkTexts";
    public static final String LINKTEXTCOLOR="linkTextColor";
    public static final String TEXT="text";

    public LWXRichTextComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);

    }

    /**
     * The index goes in the DOM-changes argument, and the params map stays empty.
     */
    private void fireEvent(String event,int index) {
        if (event != null) {
            Map<String, Object> domChanges = new HashMap<>(2);
            domChanges.put("index",index);
            HashMap<String, Object> params = new HashMap<>();
            getInstance().fireEvent(getRef(), event,domChanges,params);
        }
    }


    @WXComponentProp(name = "config")
    public void setConfig(JSONObject config){
        String linkTextColor ;
        // Used only when the key is present, so an absent fontSize keeps the TextView's current
        // size.
        int fontSize = 0;
        JSONArray linkTexts = new JSONArray();
        String text = "";
        String color = "#000000";

        if(config.containsKey(TEXT)){
            text = config.getString(TEXT);
        }
        if(config.containsKey(LINKTEXTS)){
            linkTexts = config.getJSONArray(LINKTEXTS);
        }

        if (config.containsKey(COLOR)){
            color = config.getString(COLOR);
        }

        if(config.containsKey(LINKTEXTCOLOR)){
            linkTextColor = config.getString(LINKTEXTCOLOR);
        }else {
            linkTextColor = "#000000";
        }


        if(config.containsKey(FONTSIZE)){
            fontSize = config.getInteger(FONTSIZE).intValue();
        }

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, for color
        // and for linkTextColor.
        getHostView().setTextColor(Color.parseColor(color));
        SpannableString spannableString = new SpannableString(text);
        for (int i = 0 ;i<linkTexts.size() ; i++){

            // Each entry must be a String, or the cast throws ClassCastException.
            String linkText = (String) linkTexts.get(i);
            if(text.contains(linkText)){
                // Copied into locals so the anonymous span can capture them; k is the position in
                // linkTexts, not in the text.
                int k = i;
                String colorcase =linkTextColor;
                ClickableSpan clickableSpan = new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        fireEvent("onLinkClick",k);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // The link is drawn without an underline and without a shadow, in
                        // linkTextColor.
                        ds.setUnderlineText(false);
                        ds.setColor(Color.parseColor(colorcase));
                        ds.clearShadowLayer();
                    }
                };
                // indexOf marks only the first match. For example, with text "terms and terms" and
                // link "terms", only characters 0 to 5 become clickable.
                spannableString.setSpan(clickableSpan,text.indexOf(linkText),text.indexOf(linkText)+linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

        getHostView().setText(spannableString);
        if(config.containsKey(FONTSIZE)){
            // setTextSize with a single argument uses scaled pixels (sp).
            getHostView().setTextSize(fontSize);
        }
        // Without LinkMovementMethod, taps would not reach the ClickableSpans.
        getHostView().setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public TextView initComponentHostView(Context context) {
        return new TextView(context);
    }
}
