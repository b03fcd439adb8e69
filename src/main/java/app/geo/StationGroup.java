/*
 * Fixed pair of group constants, compared by identity.
 */
package app.geo;

public enum StationGroup {
    SHCHEPKINA,
    TAGANSKAYA
}
