package com.fenvetix.android.activity.setting.accountsafe;

import com.fenvetix.koalaui.roundprogressbar.RoundProgressBar;

/**
 * The safety check ring's progress listener for one score (the ring does not keep listeners).
 */
public class ScoreProgressListener implements RoundProgressBar.ProcessListener {
    public final SafeCheckActivity activity;
    public final int score;

    public ScoreProgressListener(SafeCheckActivity activity, int score) {
        this.activity = activity;
        this.score = score;
    }
}
