/*
 * Result of sending a room-problem report: sent with its id, a validation failure, or Unconfirmed
 * when delivery stayed unknown.
 */
package app.booking

interface SyncResult
