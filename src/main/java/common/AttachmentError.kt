/*
 * Why a file may not be attached: its media type or size is not accepted, or it is too large.
 */
package common

enum class AttachmentError {
    UNSUPPORTED,
    TOO_LARGE,
}
