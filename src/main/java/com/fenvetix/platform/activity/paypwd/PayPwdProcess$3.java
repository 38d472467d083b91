package com.fenvetix.platform.activity.paypwd;

import android.content.Intent;
import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.paypwd.PayPwdFindActivity;
import com.fenvetix.android.activity.paypwd.PayPwdQuestion;
import com.fenvetix.platform.http.BusinessResponseHandler;

import org.json.JSONObject;

/**
 * Opens the find screen with the fetched response wrapped as a PayPwdQuestion, keyed by that class
 * name. Both constructor arguments are the same activity at the call site.
 */
final class PayPwdProcess$3 extends BusinessResponseHandler
{
    final FragmentActivity activity2;

    PayPwdProcess$3(FragmentActivity activity, FragmentActivity targetActivity)
    {
        super(activity, true);
        this.activity2 = targetActivity;
    }

    @Override
    public final void onSuccess(JSONObject response)
    {
        super.onSuccess(response);
        Intent intent = new Intent(this.activity2, PayPwdFindActivity.class);
        intent.putExtra(PayPwdQuestion.class.getName(), new PayPwdQuestion(response));
        this.activity2.startActivity(intent);
    }
}
