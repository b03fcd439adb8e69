/*
 * Scrolls a MetroMapView's WebView so the scaled center of an area sits mid-view. As ValueHandler
 * builds it, centerX and centerY carry the area's width and height, and a cleared cancelable flag
 * stops the scroll.
 */
package app.ui2;

import android.webkit.WebView;

import org.json.JSONArray;

import app.booking6.MetroMapView;

public final class ScrollRunnable implements Runnable {
    public final double centerX;
    public final double scale;
    public final double centerY;
    public final JSONArray points;
    public final MetroMapView owner;

    public ScrollRunnable(MetroMapView metroMapView, JSONArray jSONArray, double d, double d2, double d3) {
        this.owner = metroMapView;
        this.points = jSONArray;
        this.centerX = d;
        this.scale = d2;
        this.centerY = d3;
    }

    @Override
    public final void run() {
        MetroMapView metroMapView = this.owner;
        if (!metroMapView.cancelable) {
            return;
        }
        JSONArray jSONArray = this.points;
        // Center x is offset plus half the width, times scale, minus half the view width; offset
        // 100, width 500, scale 1 and a 1000 px view give 350 - 500 = -150, which is clamped to 0.
        double optDouble = (this.centerX / 2.0d) + jSONArray.optDouble(0);
        double d = this.scale;
        WebView webView = (WebView) metroMapView.getBinding();
        int i = (int) ((optDouble * d) - ((double) (webView.getWidth() / 2)));
        double optDouble2 = jSONArray.optDouble(1);
        int i5 = (int) ((((this.centerY / 2.0d) + optDouble2) * d) - ((double) (webView.getHeight() / 2)));
        webView.scrollTo(i < 0 ? 0 : i, i5 >= 0 ? i5 : 0);
    }
}
