/*
 * Formats a Russian phone number for display: "+7 999 123-45-67" from ten digits (with or without
 * the country code); any other number is shown as given.
 */
package app.format

import app.model2.PhoneNumber

fun formatPhone(phone: PhoneNumber): String = formatPhone(phone.number)

fun formatPhone(phone: String): String {
    var digits = phone.filter { it in '0'..'9' }
    if (digits.length == 11 && (digits[0] == '7' || digits[0] == '8')) digits = digits.substring(1)
    if (digits.length != 10) return phone
    return "+7 " + digits.substring(0, 3) + " " + digits.substring(3, 6) + "-" + digits.substring(6, 8) + "-" + digits.substring(8)
}
