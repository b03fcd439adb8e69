/*
 * The price items listed under each (group, kind) key, as UpdateManifestFunction kind 3 reads
 * them into a sequence. The table starts empty and is filled by whoever registers items for a key;
 * a key with nothing registered gives no items.
 */
package util

import java.util.concurrent.ConcurrentHashMap

object PriceCatalog {
    val itemsByKey: MutableMap<Pair<Int?, Int>, List<PriceItem>> = ConcurrentHashMap()
}
