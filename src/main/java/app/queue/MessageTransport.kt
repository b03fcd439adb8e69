/*
 * Where MessageSender hands a client's request: the trimmed name, the phone number and the search
 * query (null when the query did not validate). A failed delivery throws ServiceException, whose
 * kind tells a lost connection from a service failure.
 */
package app.queue

import app.chart.SearchQuery

interface MessageTransport {
    suspend fun send(name: String, phone: String, query: SearchQuery?)
}
