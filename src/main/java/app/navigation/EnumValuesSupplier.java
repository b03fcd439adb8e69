/*
 * A producer whose index, fixed in the constructor, picks what invoke returns. Indices 0 to 2
 * build an enum slot from a serial name and that enum's constants. Indices 3 and up return a model
 * serializer's descriptor.
 */
package app.navigation;

import app.functions.Producer;
import app.booking5.PaymentStatus;
import app.serialization.Slot;

/* Supplies enum serializers and serializer descriptors, selected by index. */
public final class EnumValuesSupplier implements Producer {
    
    /**
     * Any value other than 0 to 6, including a negative one, falls to the default branch and
     * yields the JsonArraySerializer descriptor.
     */
    public final int index;

    public EnumValuesSupplier(int index) {
        this.index = index;
    }

    @Override // app.functions.Producer
    public final Object invoke() {
        // Each call builds its result again. Caching is left to the caller, as AppScreen does by
        // wrapping index 0 in ViewUtils.lazyInit.
        switch (index) {
            case 0:
                return Slot.create("place.psycho.prototype.adapters.navigation.AppScreen", AppScreen.values());
            case 1:
                return Slot.create("place.psycho.prototype.adapters.navigation.AppTab", AppTab.values());
            case 2:
                return Slot.create("place.psycho.prototype.BankStatus", PaymentStatus.values());
            case 3:
                return kotlinx.serialization.json.JsonPrimitiveSerializer.INSTANCE.getDescriptor();
            case 4:
                return kotlinx.serialization.json.JsonNullSerializer.INSTANCE.getDescriptor();
            case 5:
                return kotlinx.serialization.descriptors.SerialDescriptorsKt.PrimitiveSerialDescriptor("kotlinx.serialization.json.JsonLiteral", kotlinx.serialization.descriptors.PrimitiveKind.STRING.INSTANCE); // JsonLiteralSerializer is package-private
            case 6:
                return kotlinx.serialization.json.JsonObjectSerializer.INSTANCE.getDescriptor();
            default:
                return kotlinx.serialization.json.JsonArraySerializer.INSTANCE.getDescriptor();
        }
    }
}
