/*
 * Thrown when a reply can't be read: a missing or malformed field, a bad envelope or a server
 * error status. Callers map it to their "service failure" kind.
 */
package app.api2

class FormatException : Exception()
