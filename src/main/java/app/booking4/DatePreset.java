/*
 * The day choices offered when picking a date, relative to today.
 */
package app.booking4;

public enum DatePreset {

    NEAREST, TODAY, TOMORROW, SAME_WEEKDAY
}
