/*
 * Returns the single shared ReviewDTOSerializer instance as this type's KSerializer.
 */
package dto;

import cart.dto.ReviewDTOSerializer;
import kotlinx.serialization.KSerializer;

public final class ReviewDTOCompanion {
    public final KSerializer serializer() {
        return ReviewDTOSerializer.INSTANCE;
    }
}
