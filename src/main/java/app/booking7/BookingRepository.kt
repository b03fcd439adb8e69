/*
 * The bookings service the application exposes (PrototypeApp.getSessionStore, through the
 * container's rankingLazy). It holds the container whose services its booking operations run on;
 * the continuations that carry those operations are not part of the build yet.
 */
package app.booking7

import app.container.AppContainer

class BookingRepository(val container: AppContainer)
