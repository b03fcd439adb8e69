/*
 * Groups the descriptive content of a room page: a description, feature groups, advantages and
 * optional suitability, space-impact and visit sections. It is a plain value holder whose equals,
 * hashCode and toString cover all six fields.
 */
package app.geo

class RoomDetails(
    val description: String?,
    val blocks: List<RoomFeatureGroup>,
    val suitability: Suitability?,
    val advantages: List<RoomAdvantage>,
    val spaceImpact: SpaceImpact?,
    val visit: VisitDetails?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoomDetails) return false

        // List fields compare element by element and in order, so the same blocks in another order
        // make two details unequal.
        return description == other.description &&
            blocks == other.blocks &&
            suitability == other.suitability &&
            advantages == other.advantages &&
            spaceImpact == other.spaceImpact &&
            visit == other.visit
    }

    override fun hashCode(): Int {
        // A null description starts the hash at 0, and the same holds for every other nullable
        // field.
        var result = description?.hashCode() ?: 0
        result = 31 * result + blocks.hashCode()
        result = 31 * result + (suitability?.hashCode() ?: 0)
        result = 31 * result + advantages.hashCode()
        result = 31 * result + (spaceImpact?.hashCode() ?: 0)
        result = 31 * result + (visit?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RoomDetails(description=$description, " +
            "blocks=$blocks, " +
            "suitability=$suitability, " +
            "advantages=$advantages, " +
            "spaceImpact=$spaceImpact, " +
            "visit=$visit)"
    }
}
