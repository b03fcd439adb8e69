/*
 * Task that runs one of three actions chosen by kind. Kind 0 refreshes a Refreshable, kind 1
 * invokes a Function0, and any other kind pings (false, 2, 0) through the Http2Connection target's
 * writer. An IOException from that call closes the connection with PROTOCOL_ERROR. Every branch
 * returns -1L.
 */
package app.compression;

import java.io.IOException;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Http2Connection;

public final class DispatchTask extends q2.a_2 {
   public final int kind;
   public final Object target;

   public DispatchTask(int kind, Object target, String name) {
      super(name, true);
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final long a() {
      int kind = this.kind;
      Object target = this.target;
      switch (kind) {
         case 0:
            ((Refreshable)target).refresh();
            return -1L;
         case 1:
            ((kotlin.jvm.functions.Function0)target).invoke();
            return -1L;
         default:
            Http2Connection connection = (Http2Connection)target;
            // getClass() throws NullPointerException for a null target before the try block runs.
            connection.getClass();

            try {
               connection.getWriter().ping(false, 2, 0);
               return -1L;
            } catch (IOException e) {
               ((Http2Connection)target).close$okhttp(ErrorCode.PROTOCOL_ERROR, ErrorCode.PROTOCOL_ERROR, e);
               return -1L;
            }
      }
   }
}
