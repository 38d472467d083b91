/*
 * Weex component that shows a TextView configured through one "config" property holding text, link
 * substrings, colours and font size. setConfig fills in defaults and colours the whole text. It
 * marks each link substring found in the text with a clickable span drawn in the link colour, and
 * enables link movement so taps reach those spans. A tap fires "onLinkClick" to the page, carrying
 * the link's position in linkTexts.
 */
package com.fenvetix.jrweex.component;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

public class LWXRichTextComponent extends WXComponent<TextView> {
    private static final String TEXT = "text";
    private static final String LINKTEXTS = "linkTexts";
    private static final String COLOR = "color";
    private static final String LINKTEXTCOLOR = "linkTextColor";
    private static final String FONTSIZE = "fontSize";


    public LWXRichTextComponent(WXSDKInstance instance, WXDomObject dom,
                                WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected TextView initComponentHostView(Context context) {
        return new TextView(context);
    }

    @WXComponentProp(name = "config")
    public void setConfig(JSONObject config) {
        String text = "";
        JSONArray linkTexts = new JSONArray();
        // Defaults to black, and linkTextColor follows textColor unless it is set separately.
        String textColor = "#000000";
        String linkTextColor = textColor;
        // Stays 0 when fontSize is absent, and setTextSize is then not called.
        int fontSize = 0;

        if (config.containsKey(TEXT)) {
            text = config.getString(TEXT);
        }

        if (config.containsKey(LINKTEXTS)) {
            linkTexts = config.getJSONArray(LINKTEXTS);
        }

        // Setting color also resets the link colour, so the linkTextColor check must come after it
        // for an explicit link colour to win.
        if (config.containsKey(COLOR)) {
            textColor = config.getString(COLOR);
            linkTextColor = textColor;
        }

        if (config.containsKey(LINKTEXTCOLOR)) {
            linkTextColor = config.getString(LINKTEXTCOLOR);
        }

        if (config.containsKey(FONTSIZE)) {
            fontSize = config.getIntValue(FONTSIZE);
        }

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        getHostView().setTextColor(Color.parseColor(textColor));

        SpannableString ss = new SpannableString(text);

        for (int i = 0; i < linkTexts.size(); i++) {
            // Copied into a final for the anonymous span; it is the position in linkTexts, not in
            // text.
            final int index = i;
            // Each entry must be a String, or the cast fails.
            final String linkText = (String) linkTexts.get(i);
            // A link missing from the text gets no span, but its index still counts; with
            // linkTexts ["a","zz","b"] and text "a b", only indexes 0 and 2 are clickable.
            if(text.contains(linkText)){
                final String linkColor = linkTextColor;
                ss.setSpan(new ClickableSpan()
                {
                    @Override
                    public final void onClick(View widget) {
                        fireEvent("onLinkClick", index);
                    }

                    @Override          // 设置文字格式 去掉下划线 显示颜色
                    public final void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false); // 去除超链接的下划线
                        ds.setColor(Color.parseColor(linkColor));
                        ds.clearShadowLayer();
                    }
                }, text.indexOf(linkText),text.indexOf(linkText) + linkText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        getHostView().setText(ss);
        // The int goes to setTextSize(float), which uses sp units; without fontSize the view keeps
        // its current size.
        if (config.containsKey(FONTSIZE)) {
            getHostView().setTextSize(fontSize);
        }
        // Without LinkMovementMethod, taps never reach the ClickableSpan onClick.
        getHostView().setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Sends {index} to the page for this component's ref, with no DOM changes.
     */
    private void fireEvent(String eventName, int index) {
        if (eventName != null) {
            Map<String, Object> params = new HashMap<String, Object>(2);
            params.put("index", index);
            HashMap<String, Object> domChanges = new HashMap<String, Object>();
            getInstance().fireEvent(getDomObject().getRef(), eventName, params, domChanges);
        }
    }
}
