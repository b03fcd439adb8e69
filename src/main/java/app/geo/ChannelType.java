/*
 * Fixed set of three channel kinds, compared by identity.
 */
package app.geo;

public enum ChannelType {
    MESSAGING,
    VIDEO_CALLS,
    STREAMING
}
