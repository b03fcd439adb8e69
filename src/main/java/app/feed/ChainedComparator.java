/*
 * Orders two values by the first comparator and asks the second only when the first reports a tie.
 */
package app.feed;

import java.util.Comparator;

public final class ChainedComparator implements Comparator {
   public final Comparator first;
   public final Comparator second;

   public ChainedComparator(Comparator first, Comparator second) {
      this.first = first;
      this.second = second;
   }

   @Override
   public final int compare(Object left, Object right) {
      int result = this.first.compare(left, right);
      // Any non-zero first result wins outright: if first returns -2, second is never called.
      return result != 0
         ? result
         : this.second.compare(left, right);
   }
}
