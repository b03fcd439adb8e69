/*
 * Immutable pair of a MultiTypeHolder and a byte array. getUri returns that same array object, not
 * a copy.
 */
package app.account2;

import app.content.MultiTypeHolder;

public final class PickerResult {
   public final byte[] bytes;
   public final MultiTypeHolder holder;

   public PickerResult(MultiTypeHolder holder, byte[] bytes) {
      this.holder = holder;
      this.bytes = bytes;
   }

   public final byte[] getUri() {
      return this.bytes;
   }
}
