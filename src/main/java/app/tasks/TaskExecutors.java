package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Holds the executor that runs work on the main (UI) thread.
 */
public final class TaskExecutors {
   public static final TaskExecutors instance = new TaskExecutors();
   public final Executor executor = new Executor() {
      @Override
      public void execute(Runnable command) {
         new Handler(Looper.getMainLooper()).post(command);
      }
   };
}
