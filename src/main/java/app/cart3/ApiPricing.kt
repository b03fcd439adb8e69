/*
 * The pricing service CartPlanner asks for a cart review, over the app's authorized transport: the
 * cart goes out as its stored JSON (the list of cart records the preferences keep) and the
 * reply's data is decoded as a ReviewDTO, which maps it onto the cart's lines. The path is this
 * project's guess: no caller names it.
 */
package app.cart3

import app.api2.ApiRequest
import app.api2.DataFetcher
import app.api2.FormatException
import app.cart.Cart
import app.cart.CartReview
import app.persistence.PaymentStateStore
import cart.dto.ReviewDTO

class ApiPricing(private val authorizedAPI: DataFetcher) : PricingApi {
    override suspend fun reviewCart(cart: Cart): CartReview {
        val data = authorizedAPI.fetchData(ApiRequest("/api/app/cart/review", PaymentStateStore.encodeCart(cart)))
            ?: throw FormatException()
        val dto = DataFetcher.json.decodeFromJsonElement(ReviewDTO.serializer(), data)
        return dto.priceCart(cart)
    }
}
