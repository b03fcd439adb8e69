/*
 * The container's referenceRepository: the catalog fetcher, the reference/<storeId> directory it
 * shares with the equipment cache, and the clock. Nothing reads it yet.
 */
package app.hotel.cache

import app.api2.DataFetcher
import java.io.File

class Log2(val api: DataFetcher, val directory: File, val clock: () -> Long)
