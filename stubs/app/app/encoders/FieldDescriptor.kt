/*
 * Stand-in for firebase-encoders' FieldDescriptor as the app's shrunk copy builds it (the
 * library's constructor and property map are private): a field's name and its attributes by
 * annotation type (ProtobufDataEncoder reads the Protobuf one for the field number).
 */
package app.encoders

class FieldDescriptor(
    @JvmField val name: String,
    @JvmField val attributes: Map<Class<*>, Any>,
) {
    override fun equals(other: Any?): Boolean =
        other is FieldDescriptor && name == other.name && attributes == other.attributes

    override fun hashCode(): Int = name.hashCode() * 1000003 xor attributes.hashCode()

    override fun toString(): String = "FieldDescriptor{name=$name, properties=${attributes.values}}"
}
