/*
 * Resolves string resources with format arguments against one Context, so the texts follow its
 * locale. FunctionReferenceDispatcher kind 0 formats a points scope through it.
 */
package app.booking2

import android.content.Context

class ResourceUtilsHolder(private val context: Context) {
    fun getString(resId: Int, vararg args: Any?): String = context.getString(resId, *args)
}
