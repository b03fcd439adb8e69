/*
 * Moves the host's presenter one step back through moveBy(-1).
 */
package session

class ResetStateJob(
    private val host: StateHolder,
) {
    suspend operator fun invoke() {
        host.engine.moveBy(-1)
    }
}
