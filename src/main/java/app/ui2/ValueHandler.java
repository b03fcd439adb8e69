/*
 * Receives a string result for a WebView callback, by kind. Kind 0 reads a JSON array describing
 * an area of a MetroMapView's page. It zooms the WebView so that area fits, then posts a
 * ScrollRunnable to center it after the zoom. Kind 1 turns JavaScript off on a WebView that is
 * still attached.
 */
package app.ui2;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONTokener;

import app.booking6.MetroMapView;
import app.update.ViewUtils;

public final class ValueHandler implements ValueCallback {
    public final Object target;
    public final int kind;

    public ValueHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String str = (String) obj;
        switch (this.kind) {
            case 0:
                MetroMapView metroMapView = (MetroMapView) this.target;
                // cancelable is checked here and again in ScrollRunnable, because the posted
                // scroll runs later.
                if (metroMapView.cancelable && str != null) {
                    Object parsed;
                    try {
                        Object nextValue = new JSONTokener(str).nextValue();
                        if (nextValue instanceof JSONArray) {
                            parsed = (JSONArray) nextValue;
                        } else {
                            parsed = null;
                        }
                    } catch (Throwable th) {
                        // A parse error becomes a failure value, which the next step treats like a
                        // non-array result and skips.
                        parsed = ViewUtils.asFailure(th);
                    }
                    // Indices 0-1 hold the offset and 2-3 the size of the area to fit.
                    JSONArray jSONArray = parsed instanceof JSONArray ? (JSONArray) parsed : null;
                    if (jSONArray != null) {
                        double optDouble = jSONArray.optDouble(2);
                        double optDouble2 = jSONArray.optDouble(3);
                        if (!(optDouble <= 0.0d) && !(optDouble2 <= 0.0d)) {
                            WebView webView = (WebView) metroMapView.getBinding();
                            if (webView.getWidth() != 0 && webView.getHeight() != 0) {
                                float f = webView.getResources().getDisplayMetrics().density;
                                double width = ((double) webView.getWidth()) / optDouble;
                                double height = ((double) webView.getHeight()) / optDouble2;
                                double d = (double) f;
                                // The fit scale is the smaller of the width and height ratios,
                                // capped at twice the density; with density 2, a 1000 by 800 view
                                // and a 500 by 800 area, the ratios 2 and 1 and the cap 4 give 1.
                                double min = Math.min(width, Math.min(height, 2.0d * d));
                                // Scales below a quarter of the density are skipped; otherwise the
                                // zoom factor is scale over 0.24 times density, 1 / 0.48, about
                                // 2.08, in the example.
                                if (!(min < 0.25d * d)) {
                                    webView.zoomBy((float) (min / (d * 0.24d)));
                                    webView.post(new ScrollRunnable(metroMapView, jSONArray, optDouble, min, optDouble2));
                                }
                            }
                        }
                    }
                }
                return;
            default:
                WebView webView2 = (WebView) this.target;
                if (webView2.isAttachedToWindow()) {
                    webView2.getSettings().setJavaScriptEnabled(false);
                    return;
                }
                return;
        }
    }
}
