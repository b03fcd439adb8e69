/*
 * Returns the single shared RecommendationSerializer instance as this type's KSerializer.
 */
package dto;

import cart.dto.RecommendationSerializer;
import kotlinx.serialization.KSerializer;

public final class RecommendationCompanion {
    public final KSerializer serializer() {
        return RecommendationSerializer.INSTANCE;
    }
}
