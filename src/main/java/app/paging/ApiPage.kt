/*
 * One value handed to a request as it is (the checked sign-in code that SuspendingRequest's
 * authorize step sends).
 */
package app.paging

data class ApiPage(val value: Any?)
