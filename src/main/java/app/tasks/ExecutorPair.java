package app.tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared executors: a thread pool for background work and one that runs work at once on the
 * calling thread.
 */
public final class ExecutorPair {
   public static final ExecutorPair instance = new ExecutorPair();
   public final ExecutorService executorService = Executors.newCachedThreadPool();
   public final Executor executor = new Executor() {
      @Override
      public void execute(Runnable command) {
         command.run();
      }
   };
}
