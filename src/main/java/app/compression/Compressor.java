/*
 * Runs raw deflate compression or decompression through one reusable internal buffer. Kind 1 pairs
 * an Inflater with an InflaterSource for inflate; every other kind pairs a Deflater with a DeflaterSink
 * for deflate. Each call requires the internal buffer to be empty on entry. The nowrap field only
 * decides whether the codec is reset before each call, because both codecs are always created raw.
 */
package app.compression;

import okio.ByteString;
import okio.DeflaterSink;
import okio.InflaterSource;

import app.coroutine.AppUtils;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class Compressor implements Closeable {
   public final int kind;
   public final okio.Buffer buffer;
   public final Object codec;
   public final boolean nowrap;
   public final Closeable stream;

   // Kind 1 builds an inflating source; any other kind builds a deflating sink.
   public Compressor(int kind, boolean nowrap) {
      this.kind = kind;
      switch (kind) {
         case 1: {
            this.nowrap = nowrap;
            okio.Buffer target = this.buffer = new okio.Buffer();
            // Inflater(true) expects raw deflate data without a zlib header or checksum.
            Inflater inflater = new Inflater(true);
            this.codec = inflater;
            this.stream = new InflaterSource(C2.b_2.d(target), inflater);
            return;
         }
         default: {
            this.nowrap = nowrap;
            okio.Buffer target = this.buffer = new okio.Buffer();
            // Level -1 is Deflater.DEFAULT_COMPRESSION, and true again selects raw output without
            // a zlib wrapper.
            Deflater deflater = new Deflater(-1, true);
            this.codec = deflater;
            this.stream = new DeflaterSink(target, deflater);
            return;
         }
      }
   }

   public void deflate(okio.Buffer source) throws IOException {
      okio.Buffer buffer = this.buffer;
      // Any leftover bytes in the internal buffer make the call fail before the codec is touched.
      if (buffer.size() != 0L) {
         throw new IllegalArgumentException("Failed requirement.");
      }
      // When true, each message starts with fresh codec state; when false, the codec keeps its
      // state from earlier messages.
      if (this.nowrap) {
         ((Deflater) this.codec).reset();
      }
      long byteCount = source.size();
      DeflaterSink sink = (DeflaterSink) this.stream;
      sink.write(source, byteCount);
      sink.flush();
      ByteString trailer = DeflateConstants.SYNC_FLUSH_TRAILER;
      long size = buffer.size();
      byte[] trailerBytes = trailer.toByteArray();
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
               long newSize = buffer.size() - 4;
               okio.Buffer.UnsafeCursor cursor = buffer.readAndWriteUnsafe(C2.b_2.a);
               try {
                  cursor.resizeBuffer(newSize);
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
               source.write(buffer, buffer.size());
               return;
            }
            // The first mismatching byte abandons truncation and goes on to the untruncated path
            // below.
            if (buffer.getByte(i + offset) != trailer.getByte(i)) {
               break;
            }
            i++;
         }
      }
      // Reached when the output is shorter than the trailer or its tail differs.
      buffer.writeByte(0);
      source.write(buffer, buffer.size());
   }

   public void inflate(okio.Buffer source) throws IOException {
      okio.Buffer buffer = this.buffer;
      if (buffer.size() != 0L) {
         throw new IllegalArgumentException("Failed requirement.");
      }
      Inflater inflater = (Inflater) this.codec;
      if (this.nowrap) {
         inflater.reset();
      }
      buffer.writeAll(source);
      buffer.writeInt(65535);
      // Target count is what the inflater had already consumed plus the buffer length after writeAll and
      // writeInt; with 100 already read and 30 bytes buffered, the loop runs until getBytesRead reaches
      // 130.
      long totalBytesToRead = inflater.getBytesRead() + buffer.size();
      // The do-while calls read at least once and repeats until the inflater's consumed count reaches
      // the target.
      do {
         ((InflaterSource) this.stream).read(source, Long.MAX_VALUE);
      } while (inflater.getBytesRead() < totalBytesToRead);
   }

   @Override
   public final void close() throws IOException {
      switch (this.kind) {
         case 0:
            ((DeflaterSink)this.stream).close();
            break;
         default:
            ((InflaterSource)this.stream).close();
      }
   }
}
