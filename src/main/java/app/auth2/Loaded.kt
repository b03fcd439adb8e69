/*
 * Profile result that holds the loaded profile and an optional notice.
 */
package app.auth2

import app.model2.Profile

data class Loaded(
    val profile: Profile,
    val notice: ProfileNotice?
) : ProfileResult {
    /**
     * Builds a load result with no notice.
     */
    constructor(profile: Profile) : this(profile, null)
}
