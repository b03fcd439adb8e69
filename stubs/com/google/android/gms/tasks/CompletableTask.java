/*
 * Stand-in for Play services Tasks (com.google.android.gms.tasks), which no registry serves: the
 * one Task implementation. It completes once; listeners added before completion run when it
 * completes, listeners added after run at once, each on its own executor.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

final class CompletableTask<TResult> extends Task<TResult> {

    private final Object lock = new Object();
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private boolean canceled;
    private TResult result;
    private Exception exception;

    /** Completes the task unless it already is; runs the waiting listeners and tells whether it did. */
    boolean complete(TResult value, Exception failure, boolean cancel) {
        List<Runnable> toRun;
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            canceled = cancel;
            result = value;
            exception = failure;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable runnable : toRun) {
            runnable.run();
        }
        return true;
    }

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && !canceled && exception == null;
        }
    }

    @Override
    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (canceled) {
                throw new CancellationException("Task is already canceled.");
            }
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        Handler main = new Handler(Looper.getMainLooper());
        return addOnCompleteListener(main::post, listener);
    }

    @Override
    public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        whenComplete(() -> executor.execute(() -> listener.onComplete(this)));
        return this;
    }

    @Override
    public <TContinuationResult> Task<TContinuationResult> onSuccessTask(
            Executor executor, SuccessContinuation<TResult, TContinuationResult> continuation) {
        CompletableTask<TContinuationResult> next = new CompletableTask<>();
        addOnCompleteListener(executor, task -> {
            if (task.isCanceled()) {
                next.complete(null, null, true);
            } else if (!task.isSuccessful()) {
                next.complete(null, task.getException(), false);
            } else {
                try {
                    Task<TContinuationResult> then = continuation.then(task.getResult());
                    if (then == null) {
                        next.complete(null, new NullPointerException("Continuation returned null"), false);
                    } else {
                        then.addOnCompleteListener(Runnable::run, done -> {
                            if (done.isCanceled()) {
                                next.complete(null, null, true);
                            } else if (done.isSuccessful()) {
                                next.complete(done.getResult(), null, false);
                            } else {
                                next.complete(null, done.getException(), false);
                            }
                        });
                    }
                } catch (CancellationException e) {
                    next.complete(null, null, true);
                } catch (Exception e) {
                    next.complete(null, e, false);
                }
            }
        });
        return next;
    }

    private void whenComplete(Runnable action) {
        synchronized (lock) {
            if (!complete) {
                pending.add(action);
                return;
            }
        }
        action.run();
    }
}
