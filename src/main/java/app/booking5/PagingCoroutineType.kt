/*
 * A page fetch: given a start and a limit, loads that page (importAttachments builds one over the
 * attachments' importDays; support's loadPage takes it and appends what it returns).
 */
package app.booking5

typealias PagingCoroutine = suspend (Int, Int) -> Any?
