/*
 * Task that runs one of three actions chosen by kind. Kind 0 refreshes a Refreshable, kind 1
 * invokes a K1.a_2, and any other kind calls g(2, 0, false) on the o_2 target's w field. An
 * IOException from that call goes back through a(2, 2, e). Every branch returns -1L.
 */
package app.compression;

import java.io.IOException;

import u2.o_2;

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
            ((K1.a_2)target).invoke();
            return -1L;
         default:
            o_2 connection = (o_2)target;
            // getClass() throws NullPointerException for a null target before the try block runs.
            connection.getClass();

            try {
               connection.w.g(2, 0, false);
               return -1L;
            } catch (IOException e) {
               ((o_2)target).a(2, 2, e);
               return -1L;
            }
      }
   }
}
