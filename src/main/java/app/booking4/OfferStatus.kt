/*
 * Whether an equipment offer can be taken: always in the room, available until a deadline, too
 * late, or not in this room. Java classes implement it, so it is a plain interface.
 */
package app.booking4

interface OfferStatus
