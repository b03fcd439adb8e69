/*
 * Stand-in for the app's backend, written for this project: the equipment catalogue that
 * EquipmentCache loads (EquipmentCatalogDTO: kinds with their types, stock per place and type,
 * prices), computed from the seed's equipment. Names are served as seeded for either language.
 */
package stubs.server

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

fun equipmentRoutes(state: State): List<Route> = listOf(
    // EquipmentCache: GET /api/stuff-catalog?lang=ru|en.
    Route("GET", "/api/stuff-catalog") { call ->
        call.param("lang").takeIf { it == "ru" || it == "en" } ?: throw ApiError(400, "lang must be ru or en", 400)
        val equipment = state.seed.equipment
        Envelope.ok(buildJsonObject {
            putJsonArray("kinds") {
                equipment.forEach { e ->
                    add(buildJsonObject {
                        put("id", e.kind)
                        put("name", e.name)
                        putJsonArray("types") { e.types.forEach { t -> add(buildJsonObject { put("id", t.id); put("title", t.title) }) } }
                    })
                }
            }
            putJsonObject("stock") {
                equipment.forEach { e ->
                    putJsonObject(e.kind) { e.stock.forEach { (place, types) -> putJsonObject(place) { types.forEach { (t, n) -> put(t, n) } } } }
                }
            }
            putJsonObject("prices") {
                // By type id, as the app looks a price up (ItemBuilder.buildItem, PageLoader).
                equipment.forEach { e -> e.types.forEach { t -> putJsonObject(t.id) { put("price", e.price); put("hourly", e.hourly) } } }
            }
        })
    },
)
