/*
 * Opens the microphone at 44100 Hz mono 16-bit and reads blocks while the owner's running flag
 * stays set, smoothing each block and pushing a copy onto the owner's queue. Failures are reported
 * to the host as error codes, and on every exit the recorder is stopped if it is recording and
 * then released.
 */
package app.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

public class AudioRecorderTask implements Runnable {
  public final AudioRecorder owner;

  public AudioRecorderTask(AudioRecorder owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    AudioRecorder owner = this.owner;
    owner.running = true;
    owner.listener.onRecordStart();

    try {
      int minBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
      // The floor of 8820 bytes is 0.1 s of 16-bit mono audio at 44100 Hz, and the result is then
      // doubled.
      if (minBufferSize < 8820) {
        minBufferSize = 8820;
      }

      minBufferSize <<= 1;
      if (owner.audioRecord != null && owner.audioRecord.getState() != 0) {
        owner.audioRecord.release();
      }

      owner.audioRecord = new AudioRecord(1, 44100, 16, 2, minBufferSize);

      int i = 0;
      // Polls up to five times, 50 ms apart, for the state to become initialized (1) before giving
      // up.
      while (i < 5 && owner.audioRecord.getState() != 1) {
        try {
          Thread.sleep(50L);
        } catch (Exception e) {
        }

        ++i;
      }

      if (owner.audioRecord.getState() != 1) {
        owner.listener.onError(ErrorCode.audioRecordInitError);
      } else {
        owner.audioRecord.startRecording();
        // A 2205-sample read is 50 ms of audio.
        short[] tmp = new short[2205];
        short[] fix = new short[4];
        short[] preSamples = new short[tmp.length + 2];
        int readFailures = 0;

        while (owner.running) {
          Thread.sleep(5L);
          int rNum = owner.audioRecord.read(tmp, 0, tmp.length);
          if (rNum > 0) {
            readFailures = 0;
            // The last two samples of the previous work buffer are prepended so smoothing carries
            // across block boundaries; from the 2207-sample work buffer, indices 1 to 2205 are
            // emitted and indices 2205 and 2206 are kept in fix for the next block.
            System.arraycopy(fix, 0, preSamples, 0, 2);
            System.arraycopy(tmp, 0, preSamples, 2, tmp.length);
            AudioRecorder.smoothSamples(preSamples, 3);
            AudioRecorder.smoothSamples(preSamples, 3);
            short[] smoothSample = new short[tmp.length];
            System.arraycopy(preSamples, 1, smoothSample, 0, smoothSample.length);
            System.arraycopy(preSamples, smoothSample.length, fix, 0, 2);

            // inQueue
            if (owner.queue.size() > 50) {
              // Reached when more than 50 blocks, about 2.5 s of audio, are waiting; the whole
              // backlog is dropped, not just the oldest block.
              System.out.println("Incoming Queue full!, Clear It!\n");
              owner.queue.clear();
            }

            owner.queue.push(smoothSample);
            Thread.sleep(10L);
          } else {
            ++readFailures;
            // Six consecutive empty or failed reads stop the loop and report an error.
            if (readFailures > 5) {
              owner.listener.onError(ErrorCode.audioRecordError);
              owner.running = false;
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      owner.running = false;
      owner.listener.onError(ErrorCode.audioRecordError);
    } finally {
      if (owner.audioRecord != null) {
        try {
          // State 3 is the recording state, so stop is called only when recording actually began.
          if (owner.audioRecord.getRecordingState() == 3) {
            owner.audioRecord.stop();
          }
        } catch (Exception e) {
          System.err.println("unexcept recorder status!");
          e.printStackTrace();
        }

        owner.audioRecord.release();
      }
    }
  }
}
