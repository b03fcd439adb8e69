/*
 * A callback that receives the Page once a screen has rendered it (the favourites list calls it
 * after a deferred pass, so the caller can act on the pending selection).
 */
package app.booking5

fun interface OnPageReady {
    operator fun invoke(page: Page)
}
