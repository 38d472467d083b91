/*
 * Lets the user set an unlock gesture by drawing it twice. The first pattern of at least four
 * cells is held in memory. A matching second drawing is turned into a digit string, hashed and
 * saved as the gesture password on the shared config, which is then persisted through
 * UserRepository. A mismatch discards the first pattern, so the user starts over. When launched
 * with the showPassKey action, a pass link lets the screen return RESULT_OK without setting
 * anything.
 */
package com.fenvetix.platform.activity.common;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.util.security.HashUtils;
import com.fenvetix.foundation.util.ToastUtils;
import com.fenvetix.koalaui.module.lockpattern.LockPatternView;
import com.fenvetix.koalaui.module.lockpattern.LockPatternView.PatternListener;
import com.fenvetix.koalaui.module.lockpattern.LockPatternView.PatternCell;
import com.fenvetix.platform.LayoutIds;
import com.fenvetix.platform.StringIds;
import com.fenvetix.platform.ViewIds;
import com.fenvetix.platform.config.ShareConfig;
import com.fenvetix.platform.activity.BaseActivity;
import com.fenvetix.platform.b.UserRepository;
import app.common.PreferenceHelper;
import com.fenvetix.platform.common.ApplicationEx;
import app.account.AccountUtils;

import java.util.ArrayList;
import java.util.List;

public class SetGestureLockActivity extends BaseActivity implements PatternListener {

    /**
     * Holds the first accepted drawing. While it is empty, the next detected pattern is treated as
     * a first attempt; otherwise it is treated as the confirmation.
     */
    private List<PatternCell> firstPattern = new ArrayList<PatternCell>();
    private LockPatternView lockPatternView;
    private TextView passView;
    private TextView promptText;
    private String action = "";

    @Override
    public final boolean requiresLogin() {
        return false;
    }

    @Override
    public final void onCreateContent(Bundle savedInstanceState) {
        setContentView(LayoutIds.plat_activity_setting_lockpattern);

        this.updateActionBar();
        this.hideStatusBar();

        // A null action becomes "" so the equals check below cannot throw.
        this.action = getIntent().getAction();
        if (this.action == null) {
            this.action = "";
        }

        promptText = (TextView) findViewById(ViewIds.plat_activity_settting_lockpattern_top_prompt_text);

        passView = (TextView) this.findViewById(ViewIds.plat_activity_settting_lockpattern_gesture_pass);

        lockPatternView = (LockPatternView) findViewById(ViewIds.plat_activity_settting_lock_pattern_view);
        lockPatternView.listener = this;
        AccountUtils.adjustLockPatternLayout(this, lockPatternView);

        if (this.action.equals("showPassKey")) {
            passView.setVisibility(View.VISIBLE);
        }

        this.passView.setOnClickListener(this);

        this.findViewById(ViewIds.plat_activity_settting_lockpattern_gesture_backbutton).setOnClickListener(this);
    }

    @Override
    public void onViewClick(View v) {
        // The pass link returns RESULT_OK without changing the stored gesture, while the back
        // button finishes with no result set.
        if (v.getId() == ViewIds.plat_activity_settting_lockpattern_gesture_pass) {
            this.setResult(RESULT_OK);
            this.finish();
        } else if (v.getId() == ViewIds.plat_activity_settting_lockpattern_gesture_backbutton) {
            this.finish();
        }
    }

    @Override
    public final void onPatternDetected(List lst) {
        if (lst == null) {
            return;
        }

        if (firstPattern.size() <= 0) {
            // A pattern of one to three cells is rejected and nothing is kept. An empty list
            // reaches the else branch but adds nothing, so the next drawing still counts as the
            // first.
            if (lst.size() > 0 && lst.size() < 4) {
                promptText.setText(StringIds.plat_set_gesture_password_error);
                promptText.setTextColor(Color.parseColor("#ff3e3e"));
                lockPatternView.clearPattern();
            } else {
                promptText.setText(StringIds.plat_reset_gesture_password_prompt);
                promptText.setTextColor(Color.WHITE);
                firstPattern.clear();
                firstPattern.addAll(lst);
                lockPatternView.clearPattern();
            }
        } else {
            // List equality compares size and each cell in order, so the same cells drawn in a
            // different order do not match.
            if (firstPattern.equals(lst)) {
                promptText.setText(StringIds.plat_set_success);
                promptText.setTextColor(Color.WHITE);
                ToastUtils.show(this, getString(StringIds.plat_set_success),
                        Toast.LENGTH_SHORT, Gravity.BOTTOM);
                StringBuilder builder = new StringBuilder();
                // Each cell adds its row then its column, so cells (0,0), (1,1), (2,1), (2,2) give
                // "00112122", which is hashed before it is stored.
                for (int i = 0; i < firstPattern.size(); i++) {
                    PatternCell cell = (PatternCell) firstPattern.get(i);
                    builder.append(cell.row).append(cell.column);
                }

                // The flag stored under this per-user key is set back to false once a gesture has
                // been saved.
                PreferenceHelper.getInstance().putBoolean("igonre_set_gesture" + ApplicationEx.getInstance2().appManager.shareConfig.userId, false);
                ShareConfig shareConfig = ApplicationEx.getInstance2().appManager.shareConfig;
                shareConfig.gesturePassword = HashUtils.md5(builder.toString());
                shareConfig.gestureEnabled = true;
                UserRepository.getInstance().save(shareConfig);

                this.setResult(RESULT_OK);
                this.finish();
            } else {
                promptText.setText(StringIds.plat_reset_gesture_password_error);
                promptText.setTextColor(Color.parseColor("#ff3e3e"));
                firstPattern.clear();
            }
            lockPatternView.clearPattern();
        }
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List list) {
    }
}
