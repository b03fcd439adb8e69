/* The element type of the atomic slots that util.CoreUtils.casArrayElementToNull and casFieldToNull clear; written from those callers, which only name it. */
package app.exception

class CheckFailedException : Exception()
