/*
 * Wraps one final bytes value set at construction; it holds no other state.
 */
package app.compression;

import okio.ByteString;

public final class BytesHolder {
   public final ByteString bytes;

   public BytesHolder(ByteString bytes) {
      this.bytes = bytes;
   }

   public final ByteString getBytes() {
      return this.bytes;
   }
}
