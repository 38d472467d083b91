/*
 * Runs a two-step gesture-password setup screen. The LockPatternView reports each finished pattern
 * to onPatternDetected, which keeps the first acceptable pattern in firstPattern and compares the
 * next one against it. A match is turned into a row/column digit string, hashed with HashUtils.md5
 * and stored on the session's UserInfo, and the activity then finishes with RESULT_OK. A mismatch
 * empties firstPattern so drawing starts over. The intent action decides whether a skip link is
 * shown, and that link also ends with RESULT_OK without storing anything.
 */
package com.fenvetix.android.activity.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.koalaui.module.lockpattern.LockPatternView;

import app.common.PreferenceHelper;
import app.user.UserInfo;
import app.config2.AppManager;
import app.util.security.HashUtils;
import com.fenvetix.library.util.ToastUtil;
import app.account.AccountUtils;

import java.util.ArrayList;
import java.util.List;

public class SetGestureLockActivity extends BaseActivity implements LockPatternView.PatternListener{
    //----------------------------------------------------------------------------------------------------------------
    public LockPatternView lockPatternView;
    public TextView topPromptText;
    public TextView passKeyText;

    /**
     * Holds the first pattern between the two draws; while it is empty, the next detected pattern
     * is treated as a first draw.
     */
    public List<LockPatternView.PatternCell> firstPattern = new ArrayList<LockPatternView.PatternCell>();
    /**
     * The intent action, set to an empty string in initContent when absent so that the equals
     * check there never sees null.
     */
    public String action="";

    //----------------------------------------------------------------------------------------------------------------
    @Override
    public boolean needsLogin() {
        return false;
    }

    @Override
    public void initContent(Bundle savedInstanceState){
        setContentView(R.layout.plat_activity_setting_lockpattern);
        hideToolbar();
        hideSystemBar();

        Intent intet=getIntent();
        action=intet.getAction();
        if(action==null)
            action="";

        topPromptText = (TextView) findViewById(R.id.plat_activity_settting_lockpattern_top_prompt_text);
        passKeyText = (TextView)findViewById(R.id.plat_activity_settting_lockpattern_gesture_pass);
        lockPatternView=(LockPatternView)findViewById(R.id.plat_activity_settting_lock_pattern_view);

        lockPatternView.setOnPatternListener(this);
        AccountUtils.adjustLockPatternLayout(this, lockPatternView);

        // Only the showPassKey action makes the skip link visible, but its click listener is
        // registered either way.
        if(action.equals("showPassKey"))
            passKeyText.setVisibility(View.VISIBLE);

        passKeyText.setOnClickListener(this);
        findViewById(R.id.plat_activity_settting_lockpattern_gesture_backbutton).setOnClickListener(this);
    }

    @Override
    public void onViewClick(View v) {
        // The skip link returns RESULT_OK just as a completed setup does, while the back button
        // finishes without setting a result.
        if(v.getId()==R.id.plat_activity_settting_lockpattern_gesture_pass){
            this.setResult(RESULT_OK);
            this.finish();
        }else if(v.getId()==R.id.plat_activity_settting_lockpattern_gesture_backbutton){
            this.finish();
        }
    }
    //---------------------------------------------------------------------------------------------------------------------------
    // LockPatternView.PatternListener
    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.PatternCell> pattern) {

    }

    @Override
    public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
        if (pattern == null) {
            return;
        }

        // A pattern of 1 to 3 cells is rejected and the first step repeats. Anything else, an
        // empty list included, is copied into firstPattern, so an empty pattern leaves
        // firstPattern empty and the next draw is again a first draw.
        if (firstPattern.size() <= 0) {//如果手势密码条目小于等于0，说明为第一次设置
            if (pattern.size() > 0 && pattern.size() < 4) {
                topPromptText.setText(R.string.plat_set_gesture_password_error);
                topPromptText.setTextColor(Color.parseColor("#ff3e3e"));
                lockPatternView.clearPattern();
                return;
            } else {
                topPromptText.setText(R.string.plat_reset_gesture_password_prompt);
                topPromptText.setTextColor(Color.WHITE);
                firstPattern.clear();
                firstPattern.addAll(pattern);
                lockPatternView.clearPattern();
                return;
            }
        } else if (firstPattern.equals(pattern)) {
            topPromptText.setText(R.string.plat_set_success);
            topPromptText.setTextColor(Color.WHITE);
            ToastUtil.show(getString(R.string.plat_set_success));
            // 图案密码保存为一串数字
            StringBuilder borderStringBuilder = new StringBuilder();
            // Each cell adds its row and then its column. For example, cells
            // (0,0),(1,1),(2,2),(2,1) give "00112221", which is the string hashed below.
            for (int i = 0; i < firstPattern.size(); i++) {
                LockPatternView.PatternCell cell = firstPattern.get(i);
                borderStringBuilder.append(cell.row).append(cell.column);
            }
            //如果用户设置成功密码手势，存储或更新当前最新忽略标识
            PreferenceHelper.getInstance().putBoolean("igonre_set_gesture" + AppManager.getInstance().userSession.userInfo.mobile, false);

            // The hash replaces any earlier gesture password, openGesturePwd switches the lock on,
            // and updateUserInfo hands the changed object back to the session.
            UserInfo userInfo = AppManager.getInstance().userSession.userInfo;
            userInfo.gesturePwd = HashUtils.md5(borderStringBuilder.toString());
            userInfo.openGesturePwd=true;
            AppManager.getInstance().userSession.updateUserInfo(userInfo);
            setResult(RESULT_OK);
            finish();
        } else {
            topPromptText.setText(R.string.plat_reset_gesture_password_error);
            topPromptText.setTextColor(Color.parseColor("#ff3e3e"));
            // Clearing the stored first pattern sends the user back to step one instead of letting
            // them retry only the confirmation.
            firstPattern.clear();
        }

        // Reached only after a mismatch, because the other branches return or finish first; it
        // wipes the drawn pattern from the view.
        lockPatternView.clearPattern();
    }
//---------------------------------------------------------------------------------------------------------------------------

}
