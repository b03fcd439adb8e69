/*
 * Immutable pair of an index and a bytes value, both final and set once in the constructor.
 */
package app.compression;

import okio.ByteString;

public final class IndexedBytes {
   public final ByteString bytes;
   public final int index;

   public IndexedBytes(int index, ByteString bytes) {
      this.index = index;
      this.bytes = bytes;
   }

   public final int getIndex() {
      return this.index;
   }

   public final ByteString getBytes() {
      return this.bytes;
   }
}
