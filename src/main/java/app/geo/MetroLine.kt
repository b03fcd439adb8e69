/*
 * One line of a metro station, as the colour name the venue reply gives ("red", "violet" ...);
 * StationGroups turns the known names into hex colours.
 */
package app.geo

typealias MetroLine = String
