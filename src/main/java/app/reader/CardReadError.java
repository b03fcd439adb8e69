/*
 * Error codes that a card read can fail with, carried by CardReadException.
 */
package app.reader;

public enum CardReadError {
    SIGNED_OUT,
    OFFLINE,
    REFUSED,
    SERVICE,
    TOO_SHORT,
    CLOSED,
    INVALID_MEDIA
}
