/* Hand-on: okhttp3.internal.threadFactory, under the name its callers use. */
package o2

import java.util.concurrent.ThreadFactory

/** A thread factory whose threads carry the given name and daemon flag. */
fun a_2(name: String, daemon: Boolean): ThreadFactory = okhttp3.internal.threadFactory(name, daemon)
