// Stand-in for Firebase's main-thread executor singleton (UiExecutor.INSTANCE), which firebase-common keeps package-private.
/*
 * The app's merged class MultiComponentFactory keeps a copy of the registrar lambda that hands it
 * out (kind 8); no file of the app builds that kind, so it is never reached and fails if it is.
 */
package executor

object ActionRowBinding {
    val INSTANCE: Any
        get() = throw UnsupportedOperationException("Firebase internal UiExecutor is not exposed by the library")
}
