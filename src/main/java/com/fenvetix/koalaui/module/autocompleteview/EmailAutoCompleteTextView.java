package com.fenvetix.koalaui.module.autocompleteview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Text box for an e-mail address: once "@" is typed it offers the name completed with each of the
 * common mail domains that match what follows the "@".
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {
    public static final String[] DOMAINS = {"qq.com", "163.com", "126.com", "sina.com", "sohu.com",
            "yahoo.com", "hotmail.com", "gmail.com", "139.com", "aliyun.com"};

    public EmailAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(1);
    }

    /** The addresses offered for the text typed so far; none before an "@". */
    public static List<String> suggestionsFor(String text) {
        List<String> result = new ArrayList<>();
        int at = text.indexOf('@');
        if (at <= 0) {
            return result;
        }
        String name = text.substring(0, at);
        String typedDomain = text.substring(at + 1);
        for (String domain : DOMAINS) {
            if (domain.startsWith(typedDomain) && !domain.equals(typedDomain)) {
                result.add(name + "@" + domain);
            }
        }
        return result;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line,
                suggestionsFor(text.toString())));
        super.performFiltering(text, keyCode);
    }
}
