/*
 * A ticket message's attachment as a titled link (label and download URL), under the name
 * StateBinder builds the ticket screen's attachments by.
 */
package app.tickets.ui

typealias Attachment = tickets.TicketLink
