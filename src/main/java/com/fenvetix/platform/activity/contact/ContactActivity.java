/*
 * Shows a list of contacts passed in as a JSON string in the "contactList" extra. Each entry
 * becomes a ContactItem tagged with an index letter taken from the pinyin of its name. The items
 * are sorted with ContactComparator and shown through ContactAdapter. A side letter bar, with its
 * pop-up text view, and a list click listener are wired to this activity.
 */
package com.fenvetix.platform.activity.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.platform.ResourceId;
import com.fenvetix.platform.ResourceLayout;
import com.fenvetix.android.activity.contact.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.contact.ui.PinyinHelper;

import org.json.JSONArray;

public class ContactActivity extends Activity {

    private SideBar sideBar;
    ListView listView;
    private static String[] contactNames = {"阿雅", "北风", "张山", "李四", "欧阳锋", "郭靖", "黄蓉",
            "杨过", "凤姐", "#", "移联网", "樱木花道", "风清扬", "张三丰", "梅超风"};

    List contacts = new ArrayList();

    private TextView dialogText;
    ContactAdapter adapter;
    private PinyinHelper pinyin;
    private ContactComparator comparator;

    private JSONArray contactData = new JSONArray();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLayout.activity_contact);
        Intent intent = getIntent();
        try {
            // If the extra is missing or is not valid JSON, contactData stays an empty array and
            // the list shows no rows.
            contactData = new JSONArray(intent.getStringExtra("contactList"));
        } catch (Exception e) {

        }
        pinyin = PinyinHelper.getInstance();
        comparator = new ContactComparator();

        sideBar = (SideBar) findViewById(ResourceId.sidrbar);
        dialogText = (TextView) findViewById(ResourceId.dialog);
        sideBar.textDialog = dialogText;

        // 设置右侧触摸监听
        sideBar.onTouchingLetterChangedListener = new SideBarListener(this);


        listView = (ListView) findViewById(ResourceId.country_lvcountry);
        listView.setOnItemClickListener(new ContactClickListener(this));

        contacts = loadContacts();
        Collections.sort(contacts, comparator);
        adapter = new ContactAdapter(this, contacts);
        listView.setAdapter(adapter);
    }


    /**
     * Builds one item per array entry, even when the entry is malformed, so the item count always
     * equals contactData.length().
     */
    private List loadContacts() {
        List items = new ArrayList();
        for (int i = 0; i < contactData.length(); i++) {
            String name = "";
            String mobile = "";
            String url = "";
            String isuser = "";
            // Fields are read in order, so if "url" is missing, name and mobile keep their values
            // while url and isuser stay empty.
            try {
                name = contactData.getJSONObject(i).getString("name");
                mobile = contactData.getJSONObject(i).getString("mobile");
                url = contactData.getJSONObject(i).getString("url");
                isuser = contactData.getJSONObject(i).getString("isuser");
            } catch (Exception e) {

            }
            ContactItem item = new ContactItem();
            item.name = name;
            item.mobile = mobile;
            item.url = url;
            item.isUser = isuser;
            // For example, if toPinyin returns a string starting with "z", the letter is "Z"; an
            // empty name goes straight to "#".
            String letter = name.isEmpty() ? "#" : pinyin.toPinyin(name).substring(0, 1).toUpperCase();
            // Any first character outside A–Z, such as a digit or a symbol, is grouped under "#".
            if (letter.matches("[A-Z]")) {
                item.letter = letter.toUpperCase();
            } else {
                item.letter = "#";
            }
            items.add(item);
        }
        return items;
    }
}
