/*
 * Lists every navigable screen of the app and makes a serializer available through Companion. The
 * Companion reads the lazily held slot, which EnumValuesSupplier index 0 builds from a serial name
 * and these constants.
 */
package app.navigation;

import app.update.ViewUtils;

/**
 * values() hands the constants to Slot.create in declaration order, so inserting or reordering
 * constants changes the array the serializer receives.
 */
public enum AppScreen {
   RESERVATIONS,
   FAVORITES,
   MORE,
   HOME,
   SEARCH,
   SEARCH_NAME,
   SCHEDULE,
   LOGIN,
   CHECKOUT,
   PAYMENT,
   PIN,
   DIAGNOSTICS,
   PLACES,
   PLACES_MAP,
   PLACE,
   ROOM,
   ROOMS,
   PLACE_SCHEDULE,
   SCHEDULE_HUB,
   SCHEDULE_TIME,
   DAY_CALENDAR,
   GALLERY,
   WAY_IN,
   MAPS_CHOOSER,
   REVIEWS,
   OWN_REVIEW,
   CATEGORIES,
   SEARCH_CATEGORY,
   FILTERS,
   METRO,
   METRO_SCHEME,
   SEARCH_MAP,
   SEARCH_WISH,
   FAVORITES_LIST,
   FAVORITES_SCHEDULE,
   RESERVATION,
   PAST_RESERVATIONS,
   CANCELED_RESERVATIONS,
   MONTH_SUMMARY,
   CALENDAR_SUBSCRIPTION,
   CALENDAR_EVENT,
   BOOKING_LINK,
   CANCELLATION,
   MOVE,
   SPLIT,
   PROLONG,
   PROLONG_BACK,
   ROOM_PROLONGATION,
   REPEAT,
   BOOKING_EQUIPMENT,
   DOOR,
   ROOM_PROBLEM,
   PRICE_DETAILS,
   RESERVATION_SHEET,
   CART,
   CART_REPEAT,
   CART_EQUIPMENT,
   PARKING,
   BANK_METHODS,
   PAYMENT_LINK,
   PAID_ACTIONS,
   SIGN_IN_CALL,
   SIGN_IN_POLICY,
   REGISTRATION,
   PROFILE,
   VERIFICATION,
   DELETE_ACCOUNT,
   SIGN_OUT,
   WALLET,
   WALLET_TOP_UP,
   WALLET_POINTS,
   WALLET_HOURS,
   BANK_CARDS,
   ADD_BANK_CARD,
   DELETE_BANK_CARD,
   INVOICES,
   INVOICE,
   RECEIPTS,
   RECEIPT,
   INVITE,
   INVITE_QR,
   KEYS,
   NEW_KEY,
   HELP,
   SUPPORT_CHAT,
   ATTACHMENT,
   TICKETS,
   TICKET,
   NEW_TICKET,
   REPORT,
   DOCUMENTS,
   RULES,
   ACCESS_TIME,
   AGREEMENT,
   POLICY,
   TARIFFS,
   REQUISITES,
   LONG_TERM,
   COPYRIGHT,
   PSYCALMNESS,
   SMART_BOOKING,
   LANGUAGE,
   CLEAR_CACHE,
   CLIENT_UPDATE,
   /**
    * LINK_DESTINATIONS is the last constant. A screen added after it extends values() without
    * moving any existing constant's position.
    */
   LINK_DESTINATIONS;

   /**
    * Static fields initialize after all constants, in textual order. AppScreenCompanion casts
    * serializerLazy to LazyValue, so whatever lazyInit returns must stay a LazyValue.
    */
   public static final AppScreenCompanion Companion = new AppScreenCompanion();
   // Lazily created serializer for this enum
   public static final Object serializerLazy = ViewUtils.lazyInit(new EnumValuesSupplier(0));
}
