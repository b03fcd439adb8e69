/*
 * Builds the next KeysState for the presenter. Mode 0 resolves the draft key and adds it, and any
 * other mode reloads the key list.
 */
package app.account

class LoadStateCoroutine(private val mode: Int, private val viewModel: KeysPresenter) : suspend () -> KeysState {

    /** The form its callers build it in: the presenter, the completion (unused), then the mode. */
    constructor(viewModel: KeysPresenter, completion: Any?, mode: Int) : this(mode, viewModel)

    override suspend fun invoke(): KeysState = run()

    suspend fun run(): KeysState = when (mode) {
        0 -> {
            val resolved = viewModel.interactor.resolveKey(viewModel.stateFlow.value.draft)
            // State is read again after the suspending call, so changes made in the meantime are
            // kept.
            val state = viewModel.stateFlow.value
            state.copy(
                keys = resolved.refreshedKeys ?: x1.j_2.c1((state.keys ?: emptyList()) + resolved.key),
                added = true
            )
        }

        else -> {
            val keys = viewModel.interactor.fetchKeys()
            viewModel.stateFlow.value.copy(keys = keys)
        }
    }
}
