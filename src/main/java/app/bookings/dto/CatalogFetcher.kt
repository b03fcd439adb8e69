/* The bookings API service (CopyBookingService, ProviderFactory's PlacesApi) under the name AppContainer's mainAPI uses. */
package app.bookings.dto

typealias CatalogFetcher = CopyBookingService

/* The same service under the name ScheduleItemByIdLoader gives its repository. */
typealias DoorHost = CopyBookingService
