/*
 * Runs raw deflate compression or decompression through one reusable internal buffer. Kind 1 pairs
 * an Inflater with a t stream for inflate; every other kind pairs a Deflater with an o_2 stream
 * for deflate. Each call requires the internal buffer to be empty on entry. The nowrap field only
 * decides whether the codec is reset before each call, because both codecs are always created raw.
 */
package app.compression;

import C2.n_2;
import C2.o_2;
import C2.t;

import app.coroutine.AppUtils;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class Compressor implements Closeable {
   public final int kind;
   public final C2.j_2 buffer;
   public final Object codec;
   public final boolean nowrap;
   public final Closeable stream;

   // Kind 1 builds an inflating source; any other kind builds a deflating sink.
   public Compressor(int kind, boolean nowrap) {
      this.kind = kind;
      switch (kind) {
         case 1: {
            this.nowrap = nowrap;
            C2.j_2 target = this.buffer = new C2.j_2();
            // Inflater(true) expects raw deflate data without a zlib header or checksum.
            Inflater inflater = new Inflater(true);
            this.codec = inflater;
            this.stream = new t(C2.b_2.d(target), inflater);
            return;
         }
         default: {
            this.nowrap = nowrap;
            C2.j_2 target = this.buffer = new C2.j_2();
            // Level -1 is Deflater.DEFAULT_COMPRESSION, and true again selects raw output without
            // a zlib wrapper.
            Deflater deflater = new Deflater(-1, true);
            this.codec = deflater;
            this.stream = new o_2(target, deflater);
            return;
         }
      }
   }

   public void deflate(C2.j_2 source) {
      C2.j_2 buffer = this.buffer;
      // Any leftover bytes in the internal buffer make the call fail before the codec is touched.
      if (buffer.b != 0L) {
         throw new IllegalArgumentException("Failed requirement.");
      }
      // When true, each message starts with fresh codec state; when false, the codec keeps its
      // state from earlier messages.
      if (this.nowrap) {
         ((Deflater) this.codec).reset();
      }
      long byteCount = source.b;
      o_2 sink = (o_2) this.stream;
      sink.k(byteCount, source);
      sink.flush();
      n_2 trailer = DeflateConstants.SYNC_FLUSH_TRAILER;
      long size = buffer.b;
      byte[] trailerBytes = trailer.a_3;
      // Worked example: with 20 bytes of output and a trailer of n bytes, offset is 20 - n, and
      // the loop compares bytes offset through 19 against the trailer.
      long offset = size - trailerBytes.length;
      int length = trailerBytes.length;
      // When the output ends with the sync-flush trailer, cut its last four bytes off.
      if (offset >= 0L && length >= 0 && size - offset >= length && trailerBytes.length >= length) {
         int i = 0;
         while (true) {
            if (i >= length) {
               // Drops four bytes from the output, so the 20-byte example becomes 16.
               long newSize = buffer.b - 4;
               C2.h_2 cursor = buffer.f(C2.b_2.a);
               try {
                  cursor.a(newSize);
               } catch (Throwable error) {
                  try {
                     throw error;
                  } finally {
                     // The cursor is closed through AppUtils.closeFinally with the error before
                     // the error propagates.
                     AppUtils.closeFinally(cursor, error);
                  }
               }
               cursor.close();
               source.k(buffer.b, buffer);
               return;
            }
            // The first mismatching byte abandons truncation and goes on to the untruncated path
            // below.
            if (buffer.c(i + offset) != trailer.a_3[i]) {
               break;
            }
            i++;
         }
      }
      // Reached when the output is shorter than the trailer or its tail differs.
      buffer.E(0);
      source.k(buffer.b, buffer);
   }

   public void inflate(C2.j_2 source) throws EOFException {
      C2.j_2 buffer = this.buffer;
      if (buffer.b != 0L) {
         throw new IllegalArgumentException("Failed requirement.");
      }
      Inflater inflater = (Inflater) this.codec;
      if (this.nowrap) {
         inflater.reset();
      }
      buffer.D(source);
      buffer.H(65535);
      // Target count is what the inflater had already consumed plus the buffer length after D and
      // H; with 100 already read and 30 bytes buffered, the loop runs until getBytesRead reaches
      // 130.
      long totalBytesToRead = inflater.getBytesRead() + buffer.b;
      // The do-while calls a at least once and repeats until the inflater's consumed count reaches
      // the target.
      do {
         ((t) this.stream).a(Long.MAX_VALUE, source);
      } while (inflater.getBytesRead() < totalBytesToRead);
   }

   @Override
   public final void close() throws IOException {
      switch (this.kind) {
         case 0:
            ((o_2)this.stream).close();
            break;
         default:
            ((t)this.stream).close();
      }
   }
}
