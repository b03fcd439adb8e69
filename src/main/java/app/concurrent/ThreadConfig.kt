/*
 * What a worker thread is started with: its process priority (android.os.Process levels) and an
 * optional StrictMode thread policy; DeferredActionRunnable code 3 applies both before it runs
 * the task.
 */
package app.concurrent

import android.os.StrictMode

class ThreadConfig(
    val priority: Int,
    val threadPolicy: StrictMode.ThreadPolicy?,
)
