/*
 * The ways to reach support from the contacts section, each with the uri its intent opens.
 * ContactsSection.openContact picks the intent by ordinal: PHONE (0) dials, EMAIL (1) sends to,
 * every other kind is viewed, so PHONE and EMAIL stay first.
 */
package tickets

enum class MessengerKind(val uri: String) {
    PHONE("tel:88005550123"),
    EMAIL("mailto:support@booking.example"),
    VK_GROUP("https://vk.com/bookingexample"),
    VK_MESSAGES("https://vk.me/bookingexample"),
    TELEGRAM("https://t.me/bookingexample_bot"),
    TELEGRAM_CHANNEL("https://t.me/bookingexample"),
    INSTAGRAM("https://www.instagram.com/bookingexample"),
    WHATSAPP("https://wa.me/78005550123"),
    MAX("https://max.ru/bookingexample"),
}
