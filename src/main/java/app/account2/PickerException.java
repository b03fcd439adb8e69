package app.account2;

import java.io.IOException;

/**
 * IOException that carries a PickerError reason and sets no message of its own.
 */
public final class PickerException extends IOException {
   public final PickerError reason;

   public PickerException(PickerError reason) {
      this.reason = reason;
   }
}
