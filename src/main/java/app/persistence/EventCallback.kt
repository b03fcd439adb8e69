/* The calendar-export callback is the shared ActionDispatcher (its branch 15 writes the .ics file); callers name it EventCallback. */
package app.persistence

typealias EventCallback = ActionDispatcher
