/*
 * Moves the host's presenter one step forward through moveBy(+1).
 */
package session

class ShowLoadingJob(
    private val host: StateHolder,
) {
    suspend operator fun invoke() {
        host.engine.moveBy(+1)
    }
}
