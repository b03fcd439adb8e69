/*
 * What ContactsLoader.loadSnapshot reads under its lock for one route: the saved copy (null when
 * there is none), the loader's generation and the key's revision at that moment. fetchAndCache
 * saves its result only while the generation is still the same.
 */
package app.dralevel

data class CopySnapshot(val copy: DraleVelCopy?, val generation: Long, val revision: Long)
