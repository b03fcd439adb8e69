/* Hand-on: okhttp3.internal.concurrent.Task, whose runOnce its subclasses write under another name. */
package q2

import okhttp3.internal.concurrent.Task

abstract class a_2(name: String, cancelable: Boolean) : Task(name, cancelable) {
    /** The task's work, run as runOnce: returns the delay in nanoseconds before the next run, or -1. */
    abstract fun a(): Long

    override fun runOnce(): Long = a()
}
