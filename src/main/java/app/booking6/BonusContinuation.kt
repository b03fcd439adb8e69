/*
 * `bonusRoute` simply forwards the value to `routeConfig`. `bonusPurchase` posts a JSON body with
 * one field, `"value"`, to `/api/purchase-bonuses` through `storage.newBookingCode` and wraps the
 * result in a `WalletPaymentRef`.
 */
package app.booking6

import app.api2.ApiRequest
import app.auth2.OverviewRepository
import app.auth2.WalletPaymentRef
import app.json.put
import app.model3.JsonBuilder

internal suspend fun DraleVelDialog.bonusRoute(value: Int) =
    routeConfig(value)

internal suspend fun OverviewRepository.bonusPurchase(value: Int): WalletPaymentRef =
    WalletPaymentRef(
        service.newBookingCode(
            ApiRequest(
                path = "/api/purchase-bonuses",
                requestBody = JsonBuilder()
                    .apply { put("value", value) }
                    .build()
                    .toString(),
            ),
        ),
    )
