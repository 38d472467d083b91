/*
 * Shows the outcome of a balance query as a BankCardView and offers three exits: bind this card,
 * run another query, or confirm. initContent reads the YuEChaXunBean from the "data" extra and
 * fills the card. The bank icon reaches the card through transform, which also makes the card
 * visible. onViewClick maps each registered view id to its action, and every handled id finishes
 * this screen.
 */
package com.fenvetix.android.activity.business.yuechaxun;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.request.yuechaxun.YuEChaXunBean;
import com.fenvetix.koalaui.component.SingleLineTextView;

import app.common.BankIconLoader;
import app.bundle.LauncherManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询结果界面
 */
public class YuEChaXunResultActivity extends BaseActivity implements BankIconLoader.IconTransformer{

    public SingleLineTextView bindCardText;
    public SingleLineTextView queryAnotherText;
    public Button confirmButton;
    public BankCardView bankCardView;
    public YuEChaXunBean queryResult; //查询结果

    @Override
    public void initContent(Bundle savedInstanceState) {

        setContentView(R.layout.activity_yueechaxun_result);
        getToolbar().setTitle(R.string.yu_e_cha_xun_result_title);
        getToolbar().showNavigationItem();
        bankCardView = (BankCardView)findViewById(R.id.bank_card);
        bindCardText = (SingleLineTextView)findViewById(R.id.bindCard_singleTxt);
        queryAnotherText = (SingleLineTextView)findViewById(R.id.query_another_singleTxt);
        confirmButton = (Button)findViewById(R.id.id_common_guide_button);
        confirmButton.setText(R.string.yu_e_cha_xun_result_btn);
        // All three clickable views use this activity as their listener, and onViewClick switches
        // on the same ids.
        confirmButton.setOnClickListener(this);
        queryAnotherText.setOnClickListener(this);
        bindCardText.setOnClickListener(this);


        Intent intent = getIntent();
        // The caller must put the parcelable result under "data"; it goes straight to setData,
        // which needs it non-null.
        queryResult = intent.getParcelableExtra("data");
        bankCardView.setData(queryResult);

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()){
            case R.id.bindCard_singleTxt://跳转到绑卡
            {
                LauncherManager launcherManager = LauncherManager.getInstance();
                String bankNo = bankCardView.getBankNo();
                JSONObject params = new JSONObject();
                try{
                    // The card's account number is passed as bankNo to the "shortcutsign" launch,
                    // converted from JSON to a Bundle.
                    params.put("bankNo", bankNo);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                launcherManager.launch(this, "shortcutsign", LauncherManager.jsonToBundle(params), 0);
                // Finishing after the launch removes the result page, so going back from card
                // binding skips it.
                finish();
            }
            break;
            case R.id.id_common_guide_button:
            {
                finish();
            }
                break;
            case R.id.query_another_singleTxt:
                //跳转到查询页面，并关闭本Activity
                 startActivity(new Intent(this, YuEChaXunActivity.class));
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 银行图标的回调
     * @param drawable
     * @return
     */
    @Override
    public Drawable transform(Drawable drawable) {
        // The card is made visible only once the icon arrives. The drawable is returned unchanged.
        bankCardView.setVisibility(View.VISIBLE);
        bankCardView.setBankIcon(drawable);
        return drawable;
    }
}
