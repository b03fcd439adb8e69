/* A result after which the catalogue is loaded again (observeRequest). */
package app.booking7

object Reset : Result
