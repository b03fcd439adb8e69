/*
 * Why an order upload failed: the server refused a photo as invalid media, or another cause.
 */
package app.errors

enum class UploadErrorKind { INVALID_MEDIA, OTHER }
