package app.tasks;

/**
 * The cancellation token that call and continueWith accept; callers pass none.
 */
public class CancellationToken {
}
