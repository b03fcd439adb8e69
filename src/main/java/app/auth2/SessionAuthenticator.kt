/*
 * The promo-code side of the session as the container builds it (ServiceFactory kind 9,
 * alertsServiceLazy): the API that applies a discount code (ApiService variant 3, setDiscount) and
 * the "promo.<store>" preferences that keep it. ResolveSourceCoroutine reads it as AuthState and
 * resolves a typed code through requestSession.
 */
package app.auth2

import app.api.ApiService
import app.persistence.BookingPreferences

class SessionAuthenticator(
    val api: ApiService,
    val preferences: BookingPreferences,
) {
    /**
     * Resolves a typed promo code: with a stored session the server applies it (setDiscount, whose
     * DiscountException reaches the caller); without one it is kept under "pendingPromoCode" (the
     * key WritePromoCodeAction writes) and reported as PENDING.
     */
    suspend fun requestSession(code: String, hasToken: Boolean): AuthSession? {
        if (hasToken) {
            return api.setDiscount(code)
        }
        preferences.preferences.edit().putString("pendingPromoCode", code).apply()
        return app.registration.PromoCodeResult(code, app.model2.DiscountStatus.PENDING)
    }
}

// The names ResolveSourceCoroutine gives the promo-code service and the code's outcome.
typealias AuthState = SessionAuthenticator
typealias AuthSession = app.registration.PromoCodeResult
