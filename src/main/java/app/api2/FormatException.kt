/*
 * Thrown when a reply can't be read: a missing or malformed field, a bad envelope or a server
 * error status. Callers map it to their "service failure" kind; an IOException, so that callers
 * catching IOException for a failed fetch catch it too (they catch it first to map it apart).
 */
package app.api2

class FormatException : java.io.IOException()
