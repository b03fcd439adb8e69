/*
 * The image loader's downloaded photos on disk (ImageLoader.diskCache): the folder that holds them,
 * one file per key (the photo store, MultiTypeHolder, reads and writes them), and the keys found
 * there when they were last listed, null until then. PhotoCacheClearer drops the index and
 * deletes the folder.
 */
package app.storage

import java.io.File

class DiskCache(@JvmField val directory: File) {
    @JvmField var index: Set<String>? = null
}
