/*
 * Stand-in for Play services Tasks (com.google.android.gms.tasks), which no registry serves: the
 * listener called when a task completes.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
