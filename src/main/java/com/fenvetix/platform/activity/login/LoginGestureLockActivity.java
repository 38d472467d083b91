/*
 * Gesture-unlock screen for a signed-in user. onCreateContent loads the current config from
 * UserRepository, keeps its stored gesture hash, and shows the user's avatar and masked account.
 * Each finished pattern reaches onPatternDetected, which turns the cells into a row-column digit
 * string, hashes it with MD5 and compares the result to the stored hash. A match lifts the lock
 * and closes with RESULT_OK. A miss raises a failure count kept in preferences, redraws the
 * pattern as wrong and schedules ResetPatternTask. The bottom buttons either open a
 * forgotten-gesture dialog or drop the session and close.
 */
package com.fenvetix.platform.activity.login;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.security.HashUtils;
import com.fenvetix.foundation.util.ImageUtils;
import com.fenvetix.foundation.util.StringUtils;
import com.fenvetix.koalaui.module.lockpattern.LockPatternView.PatternCell;
import com.fenvetix.koalaui.module.lockpattern.LockPatternView.DisplayMode;
import com.fenvetix.koalaui.module.lockpattern.LockPatternView;
import com.fenvetix.koalaui.module.lockpattern.LockPatternView.PatternListener;
import com.fenvetix.platform.LayoutIds;
import com.fenvetix.platform.StringIds;
import com.fenvetix.platform.ViewIds;
import com.fenvetix.platform.config.ShareConfig;
import com.fenvetix.platform.activity.BaseActivity;
import com.fenvetix.platform.b.UserRepository;
import com.fenvetix.platform.common.ActivityCleaner;
import com.fenvetix.platform.common.ApplicationEx;
import app.common.PreferenceHelper;
import com.fenvetix.platform.common.BackPressHelper;
import com.fenvetix.android.common.DialogController;
import app.account.AccountUtils;
import com.fenvetix.platform.common.PackageFileManager;
import app.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class LoginGestureLockActivity extends BaseActivity implements PatternListener {
    private StringBuilder patternBuffer;
    private List<PatternCell> selectedCells;
    LockPatternView lockPatternView;
    private ShareConfig user;
    private String savedGesture;
    private TextView promptText;

    // Clears the stored gesture password and the session, then closes the screen.
    static void resetGesturePassword(LoginGestureLockActivity activity) {
        clearGestureErrors();
        ShareConfig currentConfig = ApplicationEx.getInstance2().appManager.currentConfig;
        currentConfig.gesturePassword = "";
        UserRepository.getInstance().save(currentConfig);
        AccountUtils.clearUserSession();
        activity.finish();
    }

    @Override
    public final boolean requiresLogin() {
        return false;
    }

    @Override
    public final void onCreateContent(Bundle savedInstanceState) {
        setContentView(LayoutIds.plat_activity_register_lockpattern);
        hideStatusBar();

        updateActionBar();

        promptText = (TextView) findViewById(ViewIds.plat_activity_register_lockpattern_gesture_prompt_text);
        lockPatternView = (LockPatternView) findViewById(ViewIds.plat_activity_register_lockpattern_gesture_lock_pattern_view);

        AccountUtils.adjustLockPatternLayout(this, lockPatternView);

        findViewById(ViewIds.plat_activity_register_lock_pattern_bottom_left_btn).setOnClickListener(this);
        findViewById(ViewIds.plat_activity_register_lockpattern_gesture_bottom_right_btn).setOnClickListener(this);

        lockPatternView.listener = this;
        patternBuffer = new StringBuilder();
        selectedCells = new ArrayList<PatternCell>();

        // With no current config, savedGesture is null, so no pattern can match and every attempt
        // counts as an error.
        user = UserRepository.getInstance().getCurrentConfig();
        savedGesture = user != null ? user.gesturePassword : null;

        ImageView viewById = (ImageView) findViewById(ViewIds.plat_activity_register_lockpattern_gesture_avatar_img);
        String loginAccount = "";
        // The avatar is read from the package root directory, then the account, then imgHead.jpg.
        // Without an account the path stays empty, and the image is set only when decodeFile
        // returns a bitmap.
        ShareConfig currentConfig = ApplicationEx.getInstance2().appManager.currentConfig;
        if (currentConfig != null) {
            String account = currentConfig.account;
            if (StringUtils.isNotEmpty(account)) {
                loginAccount = String.format("%s/%s/%s",
                        PackageFileManager.getInstance().getRootDir(), account, "imgHead.jpg");
            }
        }
        Bitmap decodeFile = ImageUtils.decodeFile(loginAccount);
        if (decodeFile != null)
            viewById.setImageBitmap(decodeFile);

        // An 11-character account is masked to its first three and last four characters, so
        // 12345678901 becomes 123****8901. Any other account, or none, shows the fixed prompt
        // instead.
        if (user == null || !StringUtils.isNotEmpty(user.account) || user.account.length() != 11) {
            promptText.setText("绘制解锁图案");
        } else {
            String textPhone = user.account.substring(0, 3) + "****" + user.account.substring(7, 11);
            promptText.setText(textPhone);
        }

        Analytics.getInstance(this).track(Analytics.pageType, "Login-9", "", user != null ? user.account : "");

    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityCleaner.getInstance().onStopped(this);
    }

    @Override
    public void onBackPressed() {
        BackPressHelper.handle(this);
    }

    @Override
    public void onViewClick(View v) {
        int viewId = v.getId();
        // The left button asks for confirmation in a two-button dialog, and ForgetGestureListener
        // handles the choice. The right button clears the error count and the session, then closes
        // without setting a result.
        if (viewId == ViewIds.plat_activity_register_lock_pattern_bottom_left_btn) {
            DialogController.getInstance().showTwoButtonMessage(this, "", getString(StringIds.plat_forget_gestrue_pwd_login_prompt),
                    getString(StringIds.com_cancel), getString(StringIds.plat_aging_login),
                    new ForgetGestureListener(this));
        } else if (viewId == ViewIds.plat_activity_register_lockpattern_gesture_bottom_right_btn) {
            clearGestureErrors();
            AccountUtils.clearUserSession();
            finish();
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

    @Override
    public final void onPatternDetected(List list) {
        if (list != null) {
            // The buffer is reused, so it is emptied first. Cells (0,0), (1,1) and (2,2) give the
            // string 001122, whose MD5 is compared with the stored hash.
            patternBuffer.setLength(0);
            for (int i = 0; i < list.size(); i++) {
                PatternCell cell = (PatternCell) list.get(i);
                patternBuffer.append(cell.row).append(cell.column);
            }
            if (StringUtils.isNotEmpty(savedGesture) && savedGesture.equals(HashUtils.md5(patternBuffer.toString()))) {
                // On a match, the lock is lifted and the drawn pattern and error count are
                // cleared. The matched config is then saved and made the application's current
                // config before RESULT_OK is returned.
                ActivityCleaner.getInstance().clearLock(this, null);
                lockPatternView.clearPattern();
                clearGestureErrors();
                GestureKeyHelper.save(user);
                ApplicationEx.getInstance2().appManager.currentConfig = user;
                setResult(RESULT_OK);
                finish();
            } else {
                // The count is written first and then read back for the prompt, so after the third
                // miss the remaining figure is 5 - 3 = 2. From the fifth miss on, a dialog with
                // FiveErrorListener is shown as well.
                int count = getGestureErrorCount() + 1;
                PreferenceHelper.getInstance().putInt("key_gesture_error_count", count);
                promptText.setTextColor(Color.parseColor("#ff3e3e"));
                promptText.setText(String.format(getString(StringIds.plat_gesture_pwd_what_error), 5 - getGestureErrorCount()));
                if (getGestureErrorCount() >= 5) {
                    DialogController.getInstance().showMessageWithListener(this, null,
                            getString(StringIds.plat_gesture_input_five_error),
                            new FiveErrorListener(this));
                }
                // Keeps its own copy of the cells, so the view's pattern list can be cleared and
                // refilled from it.
                selectedCells.clear();
                selectedCells.addAll(list);

                // Show the entered pattern in the "wrong" display mode.
                LockPatternView patternView = lockPatternView;
                DisplayMode mode = DisplayMode.Wrong;
                List<PatternCell> cells = selectedCells;
                // Replaces the view's pattern with the entered cells and marks each one in the
                // draw lookup grid. With the mode set to Wrong, they are drawn in that style on
                // the next invalidate.
                patternView.pattern.clear();
                patternView.pattern.addAll(cells);
                patternView.clearPatternDrawLookup();
                for (PatternCell selected : cells) {
                    patternView.patternDrawLookup[selected.row][selected.column] = true;
                }
                patternView.patternDisplayMode = mode;
                if (mode == DisplayMode.Animate) {
                    if (patternView.pattern.size() == 0) {
                        throw new IllegalStateException("you must have a pattern to animate if you want to set the display mode to animate");
                    }
                    patternView.animatingPeriodStart = SystemClock.elapsedRealtime();
                    PatternCell first = (PatternCell) patternView.pattern.get(0);
                    patternView.inProgressX = patternView.getCenterXForColumn(first.column);
                    patternView.inProgressY = patternView.getCenterYForRow(first.row);
                    patternView.clearPatternDrawLookup();
                }
                patternView.invalidate();

                // The wrong pattern stays on screen for 500 ms before ResetPatternTask runs.
                lockPatternView.postDelayed(new ResetPatternTask(this), 500L);
            }
        }
    }

    /**
     * The count lives in preferences, so it survives leaving and reopening this screen until
     * clearGestureErrors removes the key.
     */
    private static int getGestureErrorCount() {
        return PreferenceHelper.getInstance().getInt("key_gesture_error_count");
    }

    static void clearGestureErrors() {
        PreferenceHelper.getInstance().remove("key_gesture_error_count");
    }
}
