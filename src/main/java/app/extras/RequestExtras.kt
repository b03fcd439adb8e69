/*
 * Builds extras by copying another's values; the no-argument form copies NoExtras.Companion.
 */
package app.extras

class RequestExtras(
    initialExtras: BaseExtras,
) : BaseExtras() {
    init {
        values.putAll(initialExtras.values)
    }

    constructor() : this(NoExtras.Companion)
}
