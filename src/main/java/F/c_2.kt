/*
 * Hand-on: DataStore's Data state under the name its callers use: the value read (b) and the hash
 * it had then (c), so a transform that mutates it in place is caught.
 */
package F

class c_2(@JvmField val b: Any?, @JvmField val c: Int) {
    constructor(value: Any?) : this(value, value?.hashCode() ?: 0)
}
