/*
 * The promo-code side of the session as the container builds it (ServiceFactory kind 9,
 * alertsServiceLazy): the API that applies a discount code (ApiService variant 3, setDiscount) and
 * the "promo.<store>" preferences that keep it. No file of the app reads this service yet, so it
 * only holds its parts.
 */
package app.auth2

import app.api.ApiService
import app.persistence.BookingPreferences

class SessionAuthenticator(
    val api: ApiService,
    val preferences: BookingPreferences,
)
