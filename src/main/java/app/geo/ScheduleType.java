/*
 * Fixed pair of schedule kinds, used as TariffWindow's kind field.
 */
package app.geo;

public enum ScheduleType {
    MORNING,
    DAILY
}
