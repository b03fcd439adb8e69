/* A station as a WalkGroup shows it (name and line colours): app.model's ShowcaseStation. */
package app.geo

typealias StationPresentation = app.model.ShowcaseStation
