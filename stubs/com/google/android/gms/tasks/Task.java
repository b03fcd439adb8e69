/*
 * Stand-in for Play services Tasks (com.google.android.gms.tasks), which no registry serves: the
 * result of an operation that completes once, with a result, an exception or a cancellation.
 */
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract boolean isCanceled();

    /** The result of a successful task; a failed one throws its exception wrapped in a RuntimeException. */
    public abstract TResult getResult();

    public abstract Exception getException();

    /** Calls the listener on the main thread's executor once the task completes. */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener);

    public abstract <TContinuationResult> Task<TContinuationResult> onSuccessTask(
            Executor executor, SuccessContinuation<TResult, TContinuationResult> continuation);
}
