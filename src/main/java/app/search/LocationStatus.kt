// The location's status as the view model keeps it (ResultCallback kind 11).
package app.search

enum class LocationStatus { GRANTED, DENIED }
