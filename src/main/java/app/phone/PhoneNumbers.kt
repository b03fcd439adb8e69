package app.phone

/** The ten digits of a Russian mobile number (starting with 9) written in any form, or null. */
fun normalize(input: String): String? {
    val digits = input.filter { it in '0'..'9' }
    val national = if (digits.length == 11 && digits[0] in "78") digits.drop(1) else digits
    return national.takeIf { it.length == 10 && it[0] == '9' }
}
