/*
 * Runs a continuation on a completed task and copies its outcome into a TaskCompletionSource: the
 * return value becomes the result, a CancellationException cancels, and any other exception
 * becomes the error.
 */
package app.tasks;

import java.util.concurrent.CancellationException;

public final class ContinuationRunnable implements Runnable {
   public final Continuation continuation;
   public final Task task;
   public final TaskCompletionSource tcs;

   public ContinuationRunnable(TaskCompletionSource tcs, Continuation continuation, Task task) {
      this.tcs = tcs;
      this.continuation = continuation;
      this.task = task;
   }

   @Override
   public void run() {
      try {
         Object result = this.continuation.then(this.task);
         // trySetResult returns false when the target task has already been completed.
         if(!this.tcs.task.trySetResult(result)) {
            throw new IllegalStateException("Cannot set the result of a completed task.");
         }
      } catch (CancellationException e) {
         this.tcs.setCancelled();
      } catch (Exception e) {
         this.tcs.setError(e);
      }

   }
}
