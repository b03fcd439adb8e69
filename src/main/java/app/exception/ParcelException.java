/*
 * Unchecked exception whose constructors build the message from plain text, a cause, a parcel's
 * read state or an integer code.
 */
package app.exception;

import android.os.Parcel;

public class ParcelException extends RuntimeException {
   public ParcelException(String message, Throwable cause) {
      super(message, cause);
   }

   /**
    * Appends the parcel's current position and size to the message, so "Bad read" at pos 8 of 32
    * becomes "Bad read Parcel: pos=8 size=32"; the parcel must not be null because it is read
    * here.
    */
   public ParcelException(String message, Parcel parcel) {
      super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
   }

   public ParcelException(String message) {
      super(message);
   }

   // Code 8 leaves the message empty; any other code reports a missing context.
   public ParcelException(int code) {
      super(code == 8 ? null : "Context cannot be null");
   }

   public ParcelException(Throwable cause) {
      super(cause);
   }

   public ParcelException() {
   }

   public ParcelException(String message, int code) {
      super(message);
   }

   public ParcelException(Throwable cause, int code) {
      super(cause);
   }
}
