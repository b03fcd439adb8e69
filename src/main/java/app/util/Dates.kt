/* The app's Moscow-time calendar arithmetic (common.DateUtils) under the name MessagingHelper uses. */
package app.util

typealias Dates = common.DateUtils
