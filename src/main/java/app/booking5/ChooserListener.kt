/*
 * The attachment chooser's rows (AttachmentPreviewTask, for a file no viewer here shows) under the
 * name that task builds them by: the first commit's OpenLinkClickListener (0 opens the shared copy
 * at uri in the app for its type, any other row shares it, with sharing as the fallback when
 * nothing opens it; once an app has it, shared marks it for ChooserDismissListener).
 */
package app.booking5

internal typealias ChooserListener = OpenLinkClickListener
