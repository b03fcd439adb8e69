/*
 * Wraps one final bytes value set at construction; it holds no other state.
 */
package app.compression;

import C2.n_2;

public final class BytesHolder {
   public final n_2 bytes;

   public BytesHolder(n_2 bytes) {
      this.bytes = bytes;
   }

   public final n_2 getBytes() {
      return this.bytes;
   }
}
