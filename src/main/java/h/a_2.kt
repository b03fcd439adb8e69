/* Hand-on: the basic ActivityOptions that androidx browser's custom-tabs intent starts from, under the name its callers use. */
package h

import android.app.ActivityOptions

object a_2 {
    @JvmStatic
    fun a(): ActivityOptions = ActivityOptions.makeBasic()
}
