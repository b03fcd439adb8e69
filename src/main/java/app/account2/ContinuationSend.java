/*
 * Resumption frame for MessageSender.send. l stores the delivered result, sets the high bit of
 * label and calls send again with a null argument and this frame.
 */
package app.account2;

public final class ContinuationSend extends C1.c_2 {
   public Object result;
   public final MessageSender sender;
   public int label;

   public ContinuationSend(MessageSender sender, C1.c_2 completion) {
      super(completion);
      this.sender = sender;
   }

   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.sender.send(null, this);
   }
}
