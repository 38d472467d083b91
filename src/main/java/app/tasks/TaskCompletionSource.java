/*
 * Owns a fresh Task and completes it as cancelled or failed, turning a refused completion into an
 * IllegalStateException.
 */
package app.tasks;

public class TaskCompletionSource<TResult> {
   public final Task<TResult> task = new Task<>();

   public TaskCompletionSource() {
   }

   public void setCancelled() {
      if(!this.task.trySetCancelled()) {
         throw new IllegalStateException("Cannot cancel a completed task.");
      }
   }

   public void setError(Exception error) {
      if(!this.task.trySetError(error)) {
         throw new IllegalStateException("Cannot set the error on a completed task.");
      }
   }
}
