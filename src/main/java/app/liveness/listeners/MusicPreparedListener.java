/*
 * Once a player is prepared, starts the activity's mediaPlayer field and sets it to loop, unless
 * the activity's pending flag is set.
 */
package app.liveness.listeners;

import android.media.MediaPlayer;

import com.fenvetix.lkllivess.LivenessActivity;

public class MusicPreparedListener implements MediaPlayer.OnPreparedListener {

    public final LivenessActivity activity;

    public MusicPreparedListener(LivenessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        if (!this.activity.pending) {
            this.activity.mediaPlayer.start();
            this.activity.mediaPlayer.setLooping(true);
        }
    }
}
