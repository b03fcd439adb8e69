/*
 * Immutable pair of an index and a bytes value, both final and set once in the constructor.
 */
package app.compression;

import C2.n_2;

public final class IndexedBytes {
   public final n_2 bytes;
   public final int index;

   public IndexedBytes(int index, n_2 bytes) {
      this.index = index;
      this.bytes = bytes;
   }

   public final int getIndex() {
      return this.index;
   }

   public final n_2 getBytes() {
      return this.bytes;
   }
}
