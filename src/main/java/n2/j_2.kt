/* Hand-on: okhttp3.Callback, whose two methods its implementors override under other names. */
package n2

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

interface j_2 : Callback {
    /** Called as onResponse. */
    fun b(call: Call, response: Response)

    /** Called as onFailure. */
    fun c(call: Call, e: IOException)

    override fun onResponse(call: Call, response: Response) = b(call, response)

    override fun onFailure(call: Call, e: IOException) = c(call, e)
}
