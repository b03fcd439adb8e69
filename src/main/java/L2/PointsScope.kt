/*
 * Where a batch of points may be spent (OverviewRepository maps each PointsRestriction to one with
 * toChatRecipient): a whole place (PlaceRecipient, its name) or one room (RoomRecipient, the room
 * and its place). The wallet's points-scope text (FunctionReferenceDispatcher kind 0) reads them
 * under these names.
 */
package L2

typealias PointsScope = app.model2.ChatRecipient

typealias NamedPointsScope = app.model2.PlaceRecipient

typealias DetailedPointsScope = app.model2.RoomRecipient
