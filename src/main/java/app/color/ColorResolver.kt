/*
 * The colour an id names, for binders and view holders: a theme attribute is resolved against the
 * context's theme, any other id is read as a colour resource (app.update.ViewUtils.resolveColor).
 * The ColorResolver of app.colors, app.compat, app.res, app.resource, app.resources, app.theme,
 * app.ui, app.utils, res and n are typealiases to this object.
 */
package app.color

import android.content.Context
import app.update.ViewUtils

object ColorResolver {
    @JvmStatic
    fun resolve(context: Context, id: Int): Int = ViewUtils.resolveColor(context, id)

    @JvmStatic
    fun resolveColor(context: Context, id: Int): Int = resolve(context, id)

    @JvmStatic
    fun getColor(context: Context, id: Int): Int = resolve(context, id)
}
