/*
 * One message of a support ticket as the ticket screen shows it (id, author label, time, text and
 * attachment links), under the name StateBinder builds it by; MessageAdapter binds the same rows.
 */
package app.chat

typealias MessageItem = tickets.TicketMessageRow
