/*
 * How a raised surface sits above the screen: its elevation in dp. PANEL is a floating panel
 * (the web chat when it floats over the screen).
 */
package app.update

enum class SurfaceStyle(val elevationDp: Float) {
    PANEL(8f),
}
