package app.tasks;

/**
 * Work that runs once a task completes, given that task; its return value completes the task
 * that continueWith returned.
 */
public interface Continuation<TTaskResult, TContinuationResult> {
   TContinuationResult then(Task<TTaskResult> task) throws Exception;
}
