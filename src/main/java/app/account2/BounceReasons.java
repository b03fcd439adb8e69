/*
 * Holds one set of six bounce error codes, built by x1.i_2.b1 when the class is initialized.
 * getBounceReasons returns that same set on every call.
 */
package app.account2;

import java.util.Set;

public abstract class BounceReasons {
   public static final Set<String> bounceReasons;

   static {
      Set reasons = x1.i_2.b1(new String[]{"err_user_unknown", "err_mailbox_discarded", "err_mailbox_full", "err_spam_rejected", "err_blacklisted", "err_domain_inactive"});
      bounceReasons = reasons;
   }

   public static final Set<String> getBounceReasons() {
      return bounceReasons;
   }
}
