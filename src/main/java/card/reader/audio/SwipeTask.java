package card.reader.audio;

/**
 * The worker thread of an audio-jack reader: it plays the command frames and hands the recorded
 * replies to the decoder.
 */
public interface SwipeTask {
}
