/*
 * Stand-in for Play services Tasks (com.google.android.gms.tasks), which no registry serves: the
 * step that turns a task's successful result into a new task.
 */
package com.google.android.gms.tasks;

public interface SuccessContinuation<TResult, TContinuationResult> {
    Task<TContinuationResult> then(TResult result) throws Exception;
}
