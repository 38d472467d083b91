package app.liveness.listeners;

import android.media.MediaPlayer;
import android.view.View;

import com.fenvetix.liveness.R;
import com.fenvetix.lkllivess.LivenessActivity;

public class VoiceToggleListener implements View.OnClickListener {

    public final LivenessActivity activity;

    public VoiceToggleListener(LivenessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Turning sound off stops and releases any existing player and nulls the field, so later code
        // sees no player. Turning it on plays the notice for the current liveType.
        if (this.activity.soundEnabled) {
            MediaPlayer mediaPlayer = this.activity.mediaPlayer;
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    this.activity.mediaPlayer.stop();
                }
                this.activity.mediaPlayer.reset();
                this.activity.mediaPlayer.release();
                this.activity.mediaPlayer = null;
            }

            this.activity.soundPlayButton.setBackgroundResource(R.drawable.linkface_icon_novoice);
            this.activity.soundEnabled = false;
        } else {
            this.activity.soundPlayButton.setBackgroundResource(R.drawable.linkface_icon_voice);
            this.activity.soundEnabled = true;
            this.activity.playNotice(this.activity.liveType);
        }
    }
}
