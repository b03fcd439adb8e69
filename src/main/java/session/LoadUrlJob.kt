/*
 * Forwards the url string and reload flag to the presenter's setLanguage.
 */
package session

class LoadUrlJob(
    private val host: StateHolder,
    private val url: String,
    private val reload: Boolean,
) {
    suspend operator fun invoke() {
        host.engine.setLanguage(url, reload)
    }
}
