/*
 * The container's sign-out action (TokenManager's onLogout, and the guest source BadgeViewStore
 * keeps): it clears the stored favourite rooms, which belong to the account that signed out. The
 * kind tells the container's uses apart and changes nothing in the action.
 */
package app.container

class ClearFavoritesAction(
    private val owner: AppContainer,
    @Suppress("unused") private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        owner.favoritesStore.prefs.edit().clear().apply()
    }
}
