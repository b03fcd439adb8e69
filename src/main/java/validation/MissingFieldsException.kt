/*
 * Validation failure that carries the names of the fields that were missing.
 */
package validation

class MissingFieldsException(
    val missingFields: ArrayList<String>,
    msg: String?,
    cause: MissingFieldsException?
) : kotlinx.serialization.SerializationException(msg, cause)
