/*
 * Stand-in for Play services Tasks (com.google.android.gms.tasks), which no registry serves: the
 * producer side of a task, which completes it once.
 */
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {

    private final CompletableTask<TResult> task = new CompletableTask<>();

    public Task<TResult> getTask() {
        return task;
    }

    /** Completes the task with the result; throws IllegalStateException if it is already complete. */
    public void setResult(TResult result) {
        if (!task.complete(result, null, false)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetResult(TResult result) {
        return task.complete(result, null, false);
    }

    /** Fails the task with the exception; throws IllegalStateException if it is already complete. */
    public void setException(Exception exception) {
        if (!task.complete(null, exception, false)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetException(Exception exception) {
        return task.complete(null, exception, false);
    }
}
