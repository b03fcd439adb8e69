/*
 * Two blocking constants that can also be passed wherever a PricedOption is expected.
 */
package app.booking4;

public enum BlockReason implements PricedOption {
    OCCUPIED, DAY_BOUNDARY;
}
