/*
 * Calls startPlayback on the given player, on whichever thread runs it.
 */
package app.audio;

public class DecodeRunnable implements Runnable {

    public final AudioPlayer decoder;

    public DecodeRunnable(AudioPlayer player) {
        this.decoder = player;
    }

    @Override
    public void run() {
        this.decoder.startPlayback();
    }

}
