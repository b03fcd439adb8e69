/*
 * The container's sign-out action (TokenManager's onLogout, and the guest source BadgeViewStore
 * keeps): it clears the stored favourite rooms, which belong to the account that signed out. Kind
 * 0 (BadgeViewStore's revision) instead reads the tokens' current revision, which the stories'
 * badge store compares with the revision of the scope it was made for.
 */
package app.container

class ClearFavoritesAction(
    private val owner: AppContainer,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        if (kind == 0) return owner.tokenManager.revision
        owner.favoritesStore.prefs.edit().clear().apply()
        return Unit
    }
}
