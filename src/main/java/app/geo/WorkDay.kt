/* A day a rate applies on, as the day number RateParser.parseDays reads from the plan. */
package app.geo

typealias WorkDay = Int
