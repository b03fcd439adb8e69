/*
 * Hand-on: okhttp's connection pool over a task runner, with the library's defaults (at most 5 idle
 * connections, each kept 5 minutes), as okhttp3.ConnectionPool() builds it.
 */
package connections

import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.connection.RealConnectionPool
import java.util.concurrent.TimeUnit

fun IdlePool(taskRunner: TaskRunner): RealConnectionPool = RealConnectionPool(taskRunner, 5, 5L, TimeUnit.MINUTES)
