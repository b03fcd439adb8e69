/*
 * Hand-on: kotlinx.coroutines' DebugStrings (the owner of its classSimpleName property), under the
 * name its callers use: the property's getter, which gives the simple name of a value's class.
 */
package app.coroutines

import kotlinx.coroutines.classSimpleName

object ClassNames {
    @JvmStatic
    fun getClassSimpleName(receiver: Any): String = receiver.classSimpleName
}
