/*
 * Creates threads that all share one name, each made daemon or not as the constructor says.
 */
package util.threads

import java.util.concurrent.ThreadFactory

class NamedDaemonThreadFactory(
  val threadName: String,
  val daemon: Boolean,
) : ThreadFactory {
  override fun newThread(r: Runnable): Thread = Thread(r, threadName).apply { isDaemon = daemon }
}
