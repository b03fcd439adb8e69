/*
 * Continuation object for MainController.prepareImageUpload. Its fields give that method a place
 * to keep values across a suspension. On resume it stores the incoming value in result and calls
 * prepareImageUpload again with itself as the continuation.
 */
package app.ui;

import android.graphics.Bitmap;

import app.core.MainController;
import app.account2.PickerException;

/**
 * Continuation state of {@link MainController#prepareImageUpload}.
 */
public final class PriceRule extends C1.c_2 {

  public MainController holder;
  public Bitmap bitmap;
  public Bitmap scaledBitmap;
  public Object result;
  public int label;
  public final MainController loader;

  public PriceRule(MainController mainComponentManager, C1.c_2 continuation) {
    super(continuation);
    this.loader = mainComponentManager;
  }

  @Override
  public final Object l(Object obj) throws PickerException {
    this.result = obj;
    // OR with Integer.MIN_VALUE sets only the sign bit and keeps label's lower bits; for example,
    // 1 becomes 0x80000001.
    this.label |= Integer.MIN_VALUE;
    return MainController.prepareImageUpload(this.loader, null, 0, this);
  }
}
