/*
 * The server's file ids of the uploaded passport pages (the name page's and the registration
 * page's), null for a page that was not sent. PassportSubmitContinuation builds it for
 * AccountApi.sendPassport.
 */
package app.registration

data class PassportFiles(val nameFileId: String?, val registrationFileId: String?)
