/* Hand-on: androidx DataStore CorruptionException, under the name its callers use. */
package F

typealias b_2 = androidx.datastore.core.CorruptionException
