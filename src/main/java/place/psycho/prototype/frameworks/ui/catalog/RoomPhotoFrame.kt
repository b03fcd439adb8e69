/*
 * The frame that holds a room's or place's photo gallery (place detail header, room cards): a
 * FrameLayout whose height follows its width at the photos' 3:2 ratio when its layout leaves the
 * height open (wrap_content), so the gallery inside, which fills its parent, gets a real size.
 * An exact height from the layout is kept.
 */
package place.psycho.prototype.frameworks.ui.catalog

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class RoomPhotoFrame @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        if (heightMode == MeasureSpec.EXACTLY || width == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        var height = width * 2 / 3
        if (heightMode == MeasureSpec.AT_MOST) height = minOf(height, MeasureSpec.getSize(heightMeasureSpec))
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }
}
