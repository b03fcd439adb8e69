/*
 * Holds the trailer that Compressor.deflate looks for at the end of its output, built once at
 * class load.
 */
package app.compression;

import C2.m_2;
import C2.n_2;

public abstract class DeflateConstants {
   public static final n_2 SYNC_FLUSH_TRAILER;

   static {
      n_2 empty = n_2.d;
      SYNC_FLUSH_TRAILER = m_2.l("000000ffff");
   }
}
