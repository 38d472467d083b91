package card.swipe;

/**
 * What the audio-jack reader is asked to do, and the stream volume it is driven at.
 */
public class ReaderCommand {
    public enum CommandType {
        GET_KSN_BLOCKED,
        GET_FIRMWARE_VERSION,
        GET_BATTERY_VOLTAGE,
        ENABLE_SWIPE
    }

    /** The music stream's full volume powers the reader; halved when asked to. */
    public static int scaleVolume(int maxVolume, boolean halved) {
        return halved ? maxVolume / 2 : maxVolume;
    }
}
