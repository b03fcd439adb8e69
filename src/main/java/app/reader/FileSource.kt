/*
 * The file behind a streamed attachment part: how many bytes of it the part copies.
 */
package app.reader

class FileSource(val size: Int)
