/*
 * Holds the trailer that Compressor.deflate looks for at the end of its output, built once at
 * class load.
 */
package app.compression;

import C2.m_2;
import okio.ByteString;

public abstract class DeflateConstants {
   public static final ByteString SYNC_FLUSH_TRAILER;

   static {
      ByteString empty = ByteString.EMPTY;
      SYNC_FLUSH_TRAILER = m_2.l("000000ffff");
   }
}
