/*
 * How MessageSender's send ended: INCOMPLETE without a name or a usable phone, SENT once the
 * transport took it, NO_CONNECTION when the connection was lost, SERVICE_FAILURE for any other
 * send error.
 */
package search.result

enum class SendStatus {
    INCOMPLETE,
    SENT,
    NO_CONNECTION,
    SERVICE_FAILURE,
}
