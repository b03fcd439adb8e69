/*
 * Four button and panel styles, each fixing padding, gap, corner radius, elevation and an optional
 * minimum width.
 */
package app.update;

public enum ButtonStyle {
    PANEL(40.0f, 5.0f, 0.0f, 0.0f, null),
    ROUND_BUTTON(30.0f, 3.0f, 2.0f, 2.0f, null),
    CAPSULE_BUTTON(30.0f, 3.0f, 0.0f, 4.0f, null),
    PRICE_CARD(12.0f, 4.0f, 0.0f, 0.0f, Float.valueOf(12.0f));

    public final float padding;
    public final float gap;
    public final float radius;
    public final float elevation;
    /**
     * Null for every style except PRICE_CARD, which sets 12.
     */
    public final Float minWidth;

    ButtonStyle(float f, float f2, float f3, float f4, Float f5) {
        this.padding = f;
        this.gap = f2;
        this.radius = f3;
        this.elevation = f4;
        this.minWidth = f5;
    }
}
