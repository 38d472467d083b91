package app.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Where a ParsingCallback's events run: MAIN on the main thread, BACKGROUND on the shared pool,
 * SENDING on the thread that got the answer.
 */
public enum RequestState {
  MAIN, BACKGROUND, SENDING;

  public Executor getExecutor() {
    switch (this) {
      case MAIN:
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Executor() {
          @Override
          public void execute(Runnable command) {
            handler.post(command);
          }
        };
      case BACKGROUND:
        return ParsingCallback.threadPool;
      default:
        return new Executor() {
          @Override
          public void execute(Runnable command) {
            command.run();
          }
        };
    }
  }
}
