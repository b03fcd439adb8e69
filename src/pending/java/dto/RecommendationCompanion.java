/*
 * Returns the single shared RecommendationSerializer instance as this type's KSerializer.
 */
package dto;

import validation.KSerializer;

public final class RecommendationCompanion {
    public final KSerializer serializer() {
        return RecommendationSerializer.INSTANCE;
    }
}
