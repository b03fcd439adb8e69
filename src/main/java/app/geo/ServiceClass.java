/*
 * Fixed set of three service class constants, compared by identity.
 */
package app.geo;

public enum ServiceClass {
    STANDARD,
    BUSINESS,
    PREMIUM
}
