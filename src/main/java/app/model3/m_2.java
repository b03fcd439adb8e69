/* Hand-on: kotlinx.serialization.json JsonPrimitive.intOrNull, under the names its callers use. */
package app.model3;

import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonPrimitive;

public final class m_2 {
    private m_2() {
    }

    /** Returns the primitive's content as an Integer, or null when it is not an integer. */
    public static Integer e(JsonPrimitive primitive) {
        return JsonElementKt.getIntOrNull(primitive);
    }
}
