/*
 * Header panel for the home page that inflates view_home_top into itself, binds the avatar, name,
 * phone, amount, message and credit views, and registers itself as click listener on six of them.
 * onClick maps the clicked view to a code from 1 to 6, or to -1 for any other view. For the three
 * amount areas it marks the click as not clickable when the amount text is empty or "--", a check
 * that runs only while callback is non-null.
 */
package com.fenvetix.android.activity.business.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.foundation.util.StringUtils;
import com.fenvetix.koalaui.component.CircleImageView;

public class HomeTopView extends LinearLayout implements View.OnClickListener{

    private CircleImageView userPhoto;
    private TextView userName;
    private TextView userPhone;
    private TextView totalAssets;
    private TextView yesterdayIncome;
    private TextView currentDebt;
    private TextView systemMessage;
    private TextView unreadCount;
    private Button creditGrade;

    private ImageView pointView;

    private RelativeLayout systemMessageLayout;
    private LinearLayout totalAssetsLayout;
    private LinearLayout yesterdayIncomeLayout;
    private LinearLayout currentDebtLayout;

    /**
     * Not assigned by either constructor; onClick checks the amount text only when this is
     * non-null.
     */
    private HomeTopCallback callback;

    public HomeTopView(Context context) {
        super(context);
        this.initView(context);
    }

    public HomeTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    /**
     * Inflating with this as root adds the layout to this view, so each id below is looked up
     * inside it. Every one of these ids must exist in the layout, or the setOnClickListener calls
     * that follow throw NullPointerException.
     */
    private void initView(Context context){

        View view = inflate(context, R.layout.view_home_top, this);

        userPhoto = (CircleImageView) view.findViewById(R.id.userPhoto);
        userName = (TextView) view.findViewById(R.id.userName);
        userPhone = (TextView) view.findViewById(R.id.userPhone);
        totalAssets = (TextView) view.findViewById(R.id.totalAssets);
        yesterdayIncome = (TextView) view.findViewById(R.id.yesterdayIncome);
        currentDebt = (TextView) view.findViewById(R.id.currentDebt);
        systemMessage = (TextView) view.findViewById(R.id.systemMessage);
        unreadCount = (TextView) view.findViewById(R.id.unReadCount);
        creditGrade = (Button) view.findViewById(R.id.creditGrade);

        systemMessageLayout = (RelativeLayout) view.findViewById(R.id.systemMessageLayout);
        totalAssetsLayout = (LinearLayout) view.findViewById(R.id.totalAssets_ll);
        yesterdayIncomeLayout = (LinearLayout) view.findViewById(R.id.yesterdayIncome_ll);
        currentDebtLayout = (LinearLayout) view.findViewById(R.id.currentDebt_ll);

        pointView = (ImageView) view.findViewById(R.id.point);

        totalAssetsLayout.setOnClickListener(this);
        yesterdayIncomeLayout.setOnClickListener(this);
        currentDebtLayout.setOnClickListener(this);
        creditGrade.setOnClickListener(this);
        systemMessageLayout.setOnClickListener(this);

        userPhoto.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // clickable stays true unless an amount area is tapped while callback is non-null and its
        // value is blank or "--".
        boolean clickable = true;
        int  id = -1;

        // The clicked view is compared by equals against each stored view in turn, and the first
        // match sets the code; a tap on the credit button gives 1.
        if(creditGrade.equals(v)){
            id = 1;
        }else if(systemMessageLayout.equals(v)){
            id = 2;
        }else if(userPhoto.equals(v)){
            id = 3;
        }else if(totalAssetsLayout.equals(v)){
            id = 4;
            if(callback != null){
                String asset = totalAssets.getText().toString();
                // Empty text or the placeholder "--" means no amount is shown, so the tap is
                // marked not clickable.
                if(StringUtils.isEmpty(asset) || asset.equals("--")){
                    clickable = false;
                }
            }
        }else if(yesterdayIncomeLayout.equals(v)){
            id = 5;
            if(callback != null){
                String income = yesterdayIncome.getText().toString();
                // Same placeholder rule as the total assets area.
                if(StringUtils.isEmpty(income) || income.equals("--")){
                    clickable = false;
                }
            }
        }else if(currentDebtLayout.equals(v)){
            id = 6;
            if(callback != null){
                String debt = currentDebt.getText().toString();
                // Same placeholder rule, applied to the current debt text.
                if(StringUtils.isEmpty(debt) || debt.equals("--")){
                    clickable = false;
                }
            }
        }
    }
}
