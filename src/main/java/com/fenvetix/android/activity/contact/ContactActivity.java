/*
 * Shows a contact list passed in as a JSON string extra, sorted and indexed by the first letter of
 * each name's spelling. initContent turns each JSON entry into a ContactItem, derives its sort key
 * through getSpelling, sorts the items and binds them to ContactListAdapter. Search, clear, mask,
 * side-bar and item clicks are handled by listener objects that are given this activity. Text
 * typed into the search box is fed to the adapter's filter and toggles the delete button and the
 * background mask.
 */
package com.fenvetix.android.activity.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;

import app.contact.ui.ClearInputClickListener;
import app.contact.ui.ContactItem;
import app.contact.ui.ContactItemClickListener;
import app.contact.ui.ContactListAdapter;
import app.contact.ui.ContactSearchClickListener;
import app.contact.ui.ContactSideBarListener;
import app.contact.ui.ContactSortComparator;
import app.contact.ui.PinyinHelper;
import app.contact.ui.SearchCancelClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class ContactActivity extends BaseActivity implements TextWatcher {
    //----------联系人列表----------------------------------------------
    public EditText searchEditText;        //搜索输入框
    public ImageView searchDeleteButton;   //搜索删除按钮
    public View backgroundView;            //背景蒙层
    public ListView contactListView;       //排序的联系人列表
    public List<ContactItem> contacts = new ArrayList<ContactItem>();      //全部联系人列表
    public ContactListAdapter contactAdapter;  //集合列表适配器
    public JSONArray contactJson;              //原始JSON
    /**
     * Shared helper whose buffer getSpelling resets and fills on each call.
     */
    public PinyinHelper pinyinHelper;
    //-------------end---------------------------------------------------

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_contact);
        Intent intent = getIntent();
        //------------以下是联系人列表主页内容-------------------
        try {
            // A parse failure of the contactList extra is swallowed and leaves contactJson null.
            contactJson = new JSONArray(intent.getStringExtra("contactList"));
        } catch (Exception e) {
        }
        pinyinHelper = PinyinHelper.instance;
        ContactSortComparator sortComparator = new ContactSortComparator();
        searchEditText = (EditText) findViewById(R.id.search_bar);
        checkNotNull(searchEditText, "searchBar is null!");
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnClickListener(new ContactSearchClickListener(this));
        searchDeleteButton = (ImageView) findViewById(R.id.search_iv_delete);
        checkNotNull(searchDeleteButton, "searchDelete is null!");
        searchDeleteButton.setOnClickListener(new ClearInputClickListener(this));
        backgroundView = findViewById(R.id.background_view);
        backgroundView.setOnClickListener(new SearchCancelClickListener(this));
        SideBar sideBar = (SideBar) findViewById(R.id.sidrbar);
        TextView dialog = (TextView) findViewById(R.id.dialog);
        checkNotNull(sideBar, "siderBar is Null!");
        sideBar.setTextView(dialog);

        sideBar.setOnTouchingLetterChangedListener(new ContactSideBarListener(this));
        contactListView = (ListView) findViewById(R.id.country_lvcountry);
        contactListView.setOnItemClickListener(new ContactItemClickListener(this));
        List<ContactItem> stopItems = new ArrayList<ContactItem>();

        for (int i = 0; i < contactJson.length(); i++) {
            String nickName = "";
            String mobile = "";
            String avatarUrl = "";
            String isUser = "";

            // Fields are read in order, so when one is missing, it and every field read after it
            // stay empty strings, yet the item is still added.
            try {
                nickName = contactJson.getJSONObject(i).getString("name");
                mobile = contactJson.getJSONObject(i).getString("mobile");
                avatarUrl = contactJson.getJSONObject(i).getString("url");
                isUser = contactJson
                        .getJSONObject(i)
                        .getString(
                                "isuser");
            } catch (Exception e) {

            }
            //生成个人信息

            ContactItem contactItem = new ContactItem();
            contactItem.name = nickName;
            contactItem.mobile = mobile;
            contactItem.avatarUrl = avatarUrl;
            contactItem.isUser = isUser;
            //获取汉字首字母
            String pinyin = getSpelling(nickName);
            // Only the first character of the spelling counts, so the name "bob" gives "B". An
            // empty name, or one whose spelling starts with a digit or symbol, is keyed "#".
            String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "";
            //设置默认排序首字母
            if (sortString.matches("[A-Z]")) {
                contactItem.setSortKey(sortString.toUpperCase());
            } else {
                contactItem.setSortKey("#");
            }

            stopItems.add(contactItem);
        }
        //将数据应用到集合中并排序
        contacts = stopItems;
        // The list is sorted in place with ContactSortComparator before the adapter is created, so
        // the adapter receives the sorted order.
        Collections.sort(contacts, sortComparator);
        contactAdapter = new ContactListAdapter(this, contacts);
        contactListView.setAdapter(contactAdapter);
    }

    /**
     * Returns its argument unchanged so that it can wrap an expression; a null argument throws
     * NullPointerException with the given message.
     */
    public final <T> T checkNotNull(T object, String messageIfNullObject) {
        if (object == null) {
            throw new NullPointerException(messageIfNullObject);
        }
        return object;
    }

    // 将文本中的汉字逐个转换为拼音，其他字符原样保留
    private String getSpelling(String text) {
        PinyinHelper helper = pinyinHelper;
        helper.buffer = new StringBuilder();
        int next;
        for (int index = 0; index < text.length(); index = next) {
            next = index + 1;
            String part = text.substring(index, next);
            // Characters that take one byte in the platform default charset are appended
            // unchanged; only multi-byte characters are converted.
            if (part.getBytes().length >= 2) {
                int ascii = 0;
                try {
                    byte[] bytes = part.getBytes("gb2312");
                    if (bytes == null || bytes.length > 2 || bytes.length <= 0) {
                        throw new RuntimeException("illegal resource string");
                    }
                    if (bytes.length == 1) {
                        ascii = bytes[0];
                    } else {
                        ascii = 0;
                    }
                    if (bytes.length == 2) {
                        // With signed bytes this works out to b0*256 + b1 + 256; for example,
                        // bytes -80 and -95 give (176*256) + 161 - 65536 = -20319.
                        ascii = (bytes[0] + 256) * 256 + (bytes[1] + 256) - 65536;
                    }
                } catch (Exception e) {
                    // Encoding failures, including a result longer than two bytes, are logged and
                    // leave ascii at 0, which then goes to the table lookup below.
                    System.out.println("ERROR:ChineseSpelling.class-getChsAscii(String chs)" + e);
                }
                // Values from 1 to 159 are used directly as a character. Anything else is looked
                // up by scanning spellValues from the end for the last entry not above the value
                // and taking spellNames at that index, with "unknown" when no entry qualifies.
                if (ascii <= 0 || ascii >= 160) {
                    part = null;
                    for (int k = PinyinHelper.spellValues.length - 1; k >= 0; k--) {
                        if (PinyinHelper.spellValues[k] <= ascii) {
                            part = PinyinHelper.spellNames[k];
                            break;
                        }
                    }
                } else {
                    part = String.valueOf((char) ascii);
                }
                if (part == null) {
                    part = "unknown";
                }
            }
            helper.buffer.append(part);
        }
        return helper.buffer.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        // An empty box hides the delete button and shows the background mask, and any text does
        // the reverse.
        if ("".equals(text)) {
            searchDeleteButton.setVisibility(View.GONE);
            backgroundView.setVisibility(View.VISIBLE);
        } else {
            searchDeleteButton.setVisibility(View.VISIBLE);
            backgroundView.setVisibility(View.GONE);
        }
        // Every change, clearing the box included, refilters the adapter with the full current
        // text.
        contactAdapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
