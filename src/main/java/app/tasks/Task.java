/*
 * Implements a small promise: a Task completes once, by result, error or cancellation, with every
 * state change made under lock. Completion wakes any thread waiting on lock and runs the queued
 * continuations. continueWith either queues a continuation or, if the task is already complete,
 * schedules it at once; both paths go through completeAfterTask, which posts a
 * ContinuationRunnable to the caller's executor to fill a new TaskCompletionSource. call runs a
 * Callable on an executor and reports its outcome in the same way.
 */
package app.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class Task<TResult> {
   public static final ExecutorService backgroundExecutor;
   public static final Executor uiThreadExecutor;
   public boolean completed;
   public List<Continuation<TResult, Void>> continuations = new ArrayList<>();
   public Exception error;
   public boolean faulted;
   /**
    * Guards completed, error, faulted and continuations.
    */
   public final Object lock = new Object();

   static {
      ExecutorPair executors = ExecutorPair.instance;
      backgroundExecutor = executors.executorService;
      Executor executor = executors.executor;
      uiThreadExecutor = TaskExecutors.instance.executor;
      new Task<>(null);
      new Task<>(Boolean.valueOf(true));
      new Task<>(Boolean.valueOf(false));
      new Task<>(true);
   }

   public Task() {
   }

   public Task(TResult result) {
      this.trySetResult(result);
   }

   /**
    * true yields a cancelled task; false yields one completed with a null result.
    */
   public Task(boolean cancelled) {
      if(cancelled) {
         this.trySetCancelled();
      } else {
         this.trySetResult((TResult)null);
      }

   }

   public static <TResult> Task<TResult> call(Callable<TResult> callable, Executor executor) {
      return call(callable, executor, (CancellationToken)null);
   }

   public static <TResult> Task<TResult> call(final Callable<TResult> callable, Executor executor, CancellationToken token) {
      final TaskCompletionSource<TResult> tcs = new TaskCompletionSource<>();

      try {
         Runnable runnable = new Runnable() {
            @Override
            public void run() {
               try {
                  TResult result = callable.call();
                  if(!tcs.task.trySetResult(result)) {
                     throw new IllegalStateException("Cannot set the result of a completed task.");
                  }
               } catch (CancellationException e) {
                  tcs.setCancelled();
               } catch (Exception e) {
                  tcs.setError(e);
               }
            }
         };
         // If execute throws, for example because an ExecutorService has shut down, the returned
         // task fails with a TaskException wrapping that exception instead of the exception
         // escaping.
         executor.execute(runnable);
      } catch (Exception e) {
         tcs.setError(new TaskException(e));
      }

      return tcs.task;
   }

   public static <TResult> Task<TResult> callInBackground(Callable<TResult> callable) {
      return call(callable, backgroundExecutor, (CancellationToken)null);
   }

   public static void completeAfterTask(TaskCompletionSource tcs, Continuation continuation, Task task, Executor executor) {
      try {
         executor.execute(new ContinuationRunnable(tcs, continuation, task));
      } catch (Exception e) {
         tcs.setError(new TaskException(e));
      }
   }

   public <TContinuationResult> Task<TContinuationResult> continueWith(final Continuation<TResult, TContinuationResult> continuation, final Executor executor, CancellationToken token) {
      final TaskCompletionSource<TContinuationResult> tcs = new TaskCompletionSource<>();
      boolean isCompleted;
      // The check and the enqueue share one lock so completion cannot slip between them; once
      // completed, runContinuations has set the list to null, so adding to it would fail.
      synchronized(this.lock) {
         isCompleted = this.isCompleted();
         if(!isCompleted) {
            // The queued wrapper receives the completed task and only posts the real continuation
            // to the executor.
            this.continuations.add(new Continuation() {
               @Override
               public Object then(Task task) throws Exception {
                  Task.completeAfterTask(tcs, continuation, task, executor);
                  return null;
               }
            });
         }
      }

      if(isCompleted) {
         // This runs outside the lock, because an executor may run the continuation inline.
         completeAfterTask(tcs, continuation, this, executor);
      }

      return tcs.task;
   }

   public boolean isCompleted() {
      synchronized(this.lock) {
         return this.completed;
      }
   }

   public final void runContinuations() {
      synchronized(this.lock) {
         // Continuations run while lock is held; an exception from one escapes through the trySet
         // method that completed the task, checked ones wrapped in RuntimeException, after
         // completed is already true.
         for(Continuation<TResult, Void> continuation : this.continuations) {
            try {
               continuation.then(this);
            } catch (RuntimeException e) {
               throw e;
            } catch (Exception e) {
               throw new RuntimeException(e);
            }
         }

         this.continuations = null;
      }
   }

   public boolean trySetCancelled() {
      synchronized(this.lock) {
         // The first completion wins; any later attempt returns false and changes nothing.
         if(this.completed) {
            return false;
         }

         this.completed = true;
         this.lock.notifyAll();
         this.runContinuations();
         return true;
      }
   }

   public boolean trySetError(Exception error) {
      synchronized(this.lock) {
         if(this.completed) {
            return false;
         }

         this.completed = true;
         this.error = error;
         this.faulted = false;
         this.lock.notifyAll();
         this.runContinuations();
         boolean faulted = this.faulted;
         return true;
      }
   }

   public boolean trySetResult(TResult result) {
      synchronized(this.lock) {
         if(this.completed) {
            return false;
         }

         this.completed = true;
         this.lock.notifyAll();
         this.runContinuations();
         return true;
      }
   }
}
