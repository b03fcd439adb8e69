/* The signed-in session AuthTokenListener.runTokenFlow orders through (AppContainer.authStore): its client, or none signed out. */
package app.container

import app.api2.DataFetcher

class AuthSession(val client: DataFetcher)

fun interface AuthStore {
    fun current(): AuthSession?
}
