/*
 * The photo cache's role of MultiTypeHolder as the container builds it (cache/photos/<storeId>):
 * primary is its directory, which the cache-clearing job lists with the other cache folders. The
 * class's other roles come in with their callers.
 */
package app.content

import java.io.File

class MultiTypeHolder(val primary: File)
