/*
 * Wraps a Runnable with behaviour chosen by mode. Mode 0 resets the running thread to default
 * priority first, mode 1 runs the task unchanged and reports the task's own toString, and any
 * other mode catches an Exception thrown by the task and logs it under the "Executor" tag instead
 * of letting it escape.
 */
package app.concurrent;

import android.os.Process;

import app.utils.AppUtilsKt;

public final class GuardedRunnable implements Runnable {

    public final int mode;
    public final Runnable task;

    public GuardedRunnable(Runnable runnable, int i) {
        this.mode = i;
        this.task = runnable;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Priority 0 is the default; the change applies to whichever thread runs this and
                // stays in place after run returns.
                Process.setThreadPriority(0);
                this.task.run();
                break;
            case 1:
                this.task.run();
                break;
            default:
                try {
                    this.task.run();
                    break;
                } catch (Exception e) {
                    AppUtilsKt.logError("Executor", "Background execution failure.", e);
                    break;
                }
        }
    }

    @Override
    public String toString() {
        switch (this.mode) {
            case 0:
                return super.toString();
            case 1:
                String runnable = this.task.toString();
                return runnable;
            default:
                return super.toString();
        }
    }

}
