/*
 * Builds the register screen's agreement list from a successful response. The unSignList string is
 * parsed, and each element becomes an AgreementItem appended to activity.agreements. A new
 * AgreementAdapter over that same list is then attached to agreementListView, with the activity as
 * the item click listener.
 */
package app.login.callback;

import android.text.TextUtils;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import com.alibaba.fastjson.JSON;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.login.RegisterActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议回调
 *
 */
@SuppressWarnings("all")
public class AgreementListCallback extends MtsRequestCallback {

    private final RegisterActivity activity;

    public AgreementListCallback(RegisterActivity activity, FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        String agreeList = response.data.optString("unSignList");

        // An absent or empty unSignList leaves the list view untouched, and no adapter is set.
        if (TextUtils.isEmpty(agreeList)) {
            return;
        }
        // The value parsed into agreeArray is what the loop below reads back through
        // toJSONString().
        com.alibaba.fastjson.JSONArray agreeArray = JSON.parseArray(agreeList);

        try {
            // Items are appended to activity.agreements without clearing it, so entries from an
            // earlier response stay.
            JSONArray jsonArray = new JSONArray(agreeArray.toJSONString());
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String agrtType = jsonObject.optString("agrtType");
                String agrtName = jsonObject.optString("agrtName");
                // optString returns "" for missing fields, so an element without checkFlag gives
                // an unchecked item rather than a null flag.
                String checkFlag = jsonObject.optString("checkFlag");
                AgreementAdapter.AgreementItem agreementItem = new AgreementAdapter.AgreementItem(agrtType, agrtName, checkFlag);
                activity.agreements.add(agreementItem);

            }
        } catch (JSONException e) {
            // Parse errors are only logged. Items appended before the failure stay, and the
            // adapter below is still attached.
            e.printStackTrace();
        }

        // The view is looked up and a new adapter is bound on every response, so the list shows
        // the whole accumulated agreements list.
        activity.agreementList = (ListView) activity.findViewById(R.id.agreementListView);
        AgreementAdapter agreementAdapter = new AgreementAdapter(activity.agreements, activity);
        activity.agreementList.setAdapter(agreementAdapter);
        activity.agreementList.setOnItemClickListener(activity);
    }
}
