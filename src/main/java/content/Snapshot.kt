/*
 * The content snapshot ContentLoader fetches and stores (MultiTypeHolder's content role): its
 * version and the policy saying which app versions it still serves. A guess: the callers only
 * read policy.isValidFor(appVersion); the fields are the plainest that answer it.
 */
package content

data class Snapshot(val version: Int, val policy: SnapshotPolicy)

/** The app versions a snapshot serves: from minAppVersion on (0: every version). */
data class SnapshotPolicy(val minAppVersion: Int = 0) {
    fun isValidFor(appVersion: Int): Boolean = appVersion >= minAppVersion
}
