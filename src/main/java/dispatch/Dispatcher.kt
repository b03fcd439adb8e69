/*
 * What DispatchTask kind 0 posts a result to: a holder whose receiver gets the result code and its
 * data. Written from that one caller; nothing builds one yet.
 */
package dispatch

import java.io.Serializable

class Dispatcher(val receiver: Receiver) {
    fun interface Receiver {
        fun onReceive(code: Int, data: Serializable)
    }
}
