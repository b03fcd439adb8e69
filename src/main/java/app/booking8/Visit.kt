package app.booking8

import app.booking4.Booking
import app.geo.WayIn

/** Данные экрана успеха: бронирование (null, если его не удалось загрузить, оно не для этого места или
 *  отменено) и маршрут. */
data class Visit(val booking: Booking?, val wayIn: WayIn)
