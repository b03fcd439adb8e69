/*
 * Touch listener with two behaviours chosen by action code. Code 0 is a long-press detector
 * driving a DoorButtonHolder. Any other code is a vertical swipe detector that expands or
 * collapses an InvoiceSheetController. Both return true, so every event sent to the view is
 * consumed.
 */
package app.booking6;

import android.view.MotionEvent;
import android.view.View;
import app.payment.ui.InvoiceSheetController;

public final class TouchListener implements View.OnTouchListener {
    public final int action;
    public final Object target;

    public TouchListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (action) {
            case 0:
                {
                    // Masked actions are MotionEvent constants: 0 down, 1 up, 2 move, 3 cancel and
                    // 5 second pointer down.
                    int n = event.getActionMasked();
                    DoorButtonHolder longPress = (DoorButtonHolder) this.target;
                    if (n != 0) {
                        if (n != 1) {
                            if (n != 2) {
                                // A cancel, or a second finger landing, aborts the press.
                                if (n == 3 || n == 5) {
                                    longPress.cancel();
                                }
                            } else {
                                // Moving beyond touchSlop on either axis from the down point
                                // cancels. With a slop of 8, a move of 10 px in x cancels, while 5
                                // px in x and 5 px in y does not.
                                float dx = Math.abs(event.getX() - longPress.downX);
                                float touchSlop = longPress.touchSlop;
                                if (dx > touchSlop || Math.abs(event.getY() - longPress.downY) > touchSlop) {
                                    longPress.cancel();
                                }
                            }
                        } else {
                            // On release, a click fires only for a press that started and did not
                            // become a long press, and whose view is still enabled. cancel runs on
                            // every release.
                            if (longPress.pressed && !longPress.longPressed && view.isEnabled()) {
                                view.performClick();
                            }
                            longPress.cancel();
                        }
                    } else if (view.isEnabled()) {
                        // A down event on an enabled view records the start point, starts the
                        // animator and posts the long-press runnable to run after 1000 ms. A
                        // disabled view starts nothing.
                        longPress.pressed = true;
                        longPress.longPressed = false;
                        longPress.downX = event.getX();
                        longPress.downY = event.getY();
                        longPress.animator.start();
                        longPress.handler.postDelayed(longPress.longPressRunnable, 1000L);
                    }
                    return true;
                }
            default:
                {
                    int n = event.getActionMasked();
                    InvoiceSheetController controller = (InvoiceSheetController) this.target;
                    if (n != 0) {
                        if (n == 1) {
                            // fontSize holds the raw Y of the down event. A release dpToPx(28) or
                            // more below it expands, that far above it collapses, and anything
                            // smaller counts as a tap. For example, if dpToPx(28) is 84, a release
                            // 100 px lower expands.
                            float f = event.getRawY() - controller.fontSize;
                            if (f >= controller.dpToPx(28)) {
                                controller.setExpanded(true);
                            } else if (f <= -controller.dpToPx(28)) {
                                controller.setExpanded(false);
                            } else {
                                view.performClick();
                            }
                        }
                    } else {
                        // Only down and up matter in this branch; move events are consumed but
                        // ignored.
                        controller.fontSize = event.getRawY();
                    }
                    return true;
                }
        }
    }
}
