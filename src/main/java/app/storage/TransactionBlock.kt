/*
 * A change of one stored cart line run as a transaction over the cart store (StorageOperation):
 * kind 1 adds an equipment to the line, kind 2 sets its car plate. It is RoomLinkMapper's cart
 * kinds under the name the storage operations use.
 */
package app.storage

typealias TransactionBlock = app.hotel.cache.RoomLinkMapper
