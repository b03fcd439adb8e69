/*
 * The media loader ChatLoadTask takes, under its name: the photo preparer that copies at most the
 * given number of picked photos into temporary files (ItemBatchUploader).
 */
package app.booking5

typealias ListSyncTask = ItemBatchUploader
