/*
 * When the player is prepared and the activity's dialog is showing, a mediaPlayer that is playing
 * is stopped. Otherwise mediaPlayer is started and set to loop, unless the activity's pending flag
 * is set, in which case nothing happens.
 */
package app.liveness.listeners;

import android.media.MediaPlayer;

import com.fenvetix.lkllivess.LivenessActivity;

public class BackgroundMusicPreparedListener implements MediaPlayer.OnPreparedListener {

    public final LivenessActivity activity;

    public BackgroundMusicPreparedListener(LivenessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        if (this.activity.dialogShowing) {
            if (this.activity.mediaPlayer != null && this.activity.mediaPlayer.isPlaying()) {
                this.activity.mediaPlayer.stop();
            }
        } else if (!this.activity.pending) {
            this.activity.mediaPlayer.start();
            this.activity.mediaPlayer.setLooping(true);
        }
    }
}
