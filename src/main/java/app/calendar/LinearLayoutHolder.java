/*
 * View holder for a LinearLayout that keeps a Function1 binding and, when it is built, asks the app
 * component to inject into the layout.
 */
package app.calendar;

import android.widget.LinearLayout;

import app.coroutine.AppUtils;

public final class LinearLayoutHolder extends U.z0_2 {
   public final kotlin.jvm.functions.Function1 binding;

   public LinearLayoutHolder(LinearLayout layout, kotlin.jvm.functions.Function1 binding) {
      super(layout);
      this.binding = binding;
      AppUtils.getAppComponent(layout).inject(layout);
   }
}
