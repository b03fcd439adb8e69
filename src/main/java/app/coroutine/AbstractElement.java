/*
 * Base for context elements that carry one fixed key: get, plus and minusKey hand this element and
 * the argument to AppUtils helpers, while fold applies the operation exactly once, to the initial
 * value and this element.
 */
package app.coroutine;

import kotlin.jvm.functions.Function2;

public abstract class AbstractElement implements Element {
   public final Key key;

   public AbstractElement(Key key) {
      this.key = key;
   }

   @Override
   public final Key getKey() {
      return this.key;
   }

   @Override
   public Element get(Key key) {
      return AppUtils.getOrNull(this, key);
   }

   @Override
   public final CoroutineContext plus(CoroutineContext context) {
      return AppUtils.plus(this, context);
   }

   @Override
   public CoroutineContext minusKey(Key key) {
      return AppUtils.minusKey(this, key);
   }

   @Override
   public final Object fold(Object initial, Function2 operation) {
      return operation.invoke(initial, this);
   }
}
