/*
 * Stored data that could not be read back (a wrong record or a record of another type).
 */
package errors

class DataException(cause: Throwable) : Exception(cause)
