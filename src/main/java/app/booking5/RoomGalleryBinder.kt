/*
 * A one-argument callback of the place screens, under the name they use: the reviews panel's
 * order choice (FilterPanel.emptyState, called with a ReviewOrder) and the room card gallery's
 * starting photo (PlaceActions.photoPosition, called with a room id). Any of the app's function
 * objects of one argument can be passed.
 */
package app.booking5

typealias RoomGalleryBinder = (Any?) -> Any?
