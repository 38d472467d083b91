package app.tasks;

/**
 * Wraps an exception thrown while handing work to an executor.
 */
public class TaskException extends RuntimeException {
   public TaskException(Exception cause) {
      super(cause);
   }
}
