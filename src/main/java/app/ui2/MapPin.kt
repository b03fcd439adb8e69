/*
 * Describes one map marker with an id, name, location, ownership flag, optional count, cluster
 * flag and description, and gives it value equality over all seven fields.
 */
package app.ui2

import app.geo.GeoPoint

class MapPin(
    val id: Int,
    val name: String,
    val location: GeoPoint,
    val own: Boolean,
    val count: Int?,
    val cluster: Boolean,
    val description: String,
) {
    /**
     * The short form leaves count null and cluster false, and reuses the name as the description.
     */
    constructor(id: Int, name: String, location: GeoPoint, own: Boolean) :
        this(id, name, location, own, null, false, name)

    /**
     * Two pins are equal only when every field matches, including description, so equal names
     * alone are not enough.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapPin) {
            return false
        }
        if (id != other.id) {
            return false
        }
        if (name != other.name) {
            return false
        }
        if (location != other.location) {
            return false
        }
        if (own != other.own) {
            return false
        }
        if (count != other.count) {
            return false
        }
        if (cluster != other.cluster) {
            return false
        }
        if (description != other.description) {
            return false
        }
        return true
    }

    /**
     * Folds the fields with a multiplier of 31 in declaration order, so equal pins always give
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + location.hashCode()
        result = 31 * result + own.hashCode()
        // A null count adds 0, so it hashes the same as a count whose own hash is 0.
        result = 31 * result + (count?.hashCode() ?: 0)
        result = 31 * result + cluster.hashCode()
        result = 31 * result + description.hashCode()
        return result
    }

    override fun toString(): String {
        return buildString {
            append("MapPin(id=")
            append(id)
            append(", name=")
            append(name)
            append(", location=")
            append(location)
            append(", own=")
            append(own)
            append(", count=")
            append(count)
            append(", cluster=")
            append(cluster)
            append(", description=")
            append(description)
            append(")")
        }
    }
}
