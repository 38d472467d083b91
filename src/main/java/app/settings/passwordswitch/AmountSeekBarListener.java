/*
 * Maps the seek bar's progress to one of five amount tiers and shows the chosen amount in the
 * activity's prompt text, with the amount highlighted in red. Each progress change writes
 * activity.amount and re-renders promptText, while the touch start and stop callbacks do nothing.
 */
package app.settings.passwordswitch;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.widget.SeekBar;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.setting.passwordswitch.PasswordSwitchActivity;

public class AmountSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final PasswordSwitchActivity activity;


    public AmountSeekBarListener(PasswordSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        SpannableStringBuilder spanBuilder = null;
        String content;
        // Tiers are 0–20 → 100, 21–40 → 200, 41–60 → 300, 61–80 → 500 and 81–100 → 1000; the
        // ranges do not overlap, so at most one block runs. For example, progress 55 fails the
        // first two tests and passes 40 < 55 <= 60, so amount becomes 300 and "300元" is
        // highlighted. Progress above 100 matches no tier and leaves amount unchanged.
        if (progress <= 20) {
            activity.amount = 100;
            content = activity.getString(R.string.pay_amount_no_password, "100");
            // The highlight target includes the 元 suffix, so it has to appear exactly as written
            // in the formatted string.
            spanBuilder = activity.buildHighlightedText(content, "100元", Color.RED);
        }

        if (progress <= 40 && progress > 20) {
            activity.amount = 200;
            content = activity.getString(R.string.pay_amount_no_password, "200");
            spanBuilder = activity.buildHighlightedText(content, "200元", Color.RED);
        }

        if (progress <= 60 && progress > 40) {
            activity.amount = 300;
            content = activity.getString(R.string.pay_amount_no_password, "300");
            spanBuilder = activity.buildHighlightedText(content, "300元", Color.RED);
        }

        if (progress <= 80 && progress > 60) {
            activity.amount = 500;
            content = activity.getString(R.string.pay_amount_no_password, "500");
            spanBuilder = activity.buildHighlightedText(content, "500元", Color.RED);
        }

        if (progress <= 100 && progress > 80) {
            activity.amount = 1000;
            content = activity.getString(R.string.pay_amount_no_password, "1000");
            spanBuilder = activity.buildHighlightedText(content, "1000元", Color.RED);
        }

        // If no tier matched, spanBuilder is still null and TextView shows empty text.
        activity.promptText.setText(spanBuilder);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
