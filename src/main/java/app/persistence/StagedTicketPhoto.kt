/* A ticket photo staged for upload: TicketPhotoStore copies each picked photo into its cache folder as a TempFileHandle. The name the support screen's actions use. */
package app.persistence

typealias StagedTicketPhoto = TempFileHandle
