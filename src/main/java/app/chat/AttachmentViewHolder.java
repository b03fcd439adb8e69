/*
 * Shows one rendered PDF page in a zoomable image. Binding stores the page's height-to-width ratio
 * in the adapter, keyed by position. It then sets the image height to fit the holder's maximum
 * width at that ratio before setting the bitmap.
 */
package app.chat;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.coroutine.AppUtils;
import app.util.RowHolder;
import app.zoom.ZoomTouchListener;
import kotlinx.coroutines.Job;

public final class AttachmentViewHolder extends RowHolder {
    public static final int DEFAULT_VALUE = 0;

    public final PdfPageAdapter adapter;
    public final ImageView image;
    public final int maxWidth;
    public final ZoomTouchListener touchListener;
    public Job job;

    public AttachmentViewHolder(PdfPageAdapter adapter, FrameLayout container, ImageView image, int maxWidth) {
        super(container);
        this.adapter = adapter;
        this.image = image;
        this.maxWidth = maxWidth;
        // The same zoom listener is set on the container, so touches anywhere in the row pan or
        // zoom the image.
        this.touchListener = new ZoomTouchListener(image, true, null, null, null, null);
        container.setOnTouchListener(this.touchListener);
    }

    public final void bindImage(ChatPdfPage item, int index) {
        Bitmap bitmap = item.getBitmap();
        // Height over width. For example, a 1000x1414 page gives 1.414; a zero width gives
        // Infinity or NaN.
        float ratio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
        // Stored per index so the adapter can size pages without their bitmaps.
        this.adapter.pageHeights.put(index, ratio);

        // Height follows the page's aspect ratio, at least 1 pixel
        int newHeight = AppUtils.roundToInt(this.maxWidth * ratio);
        // For example, maxWidth 720 at ratio 1.414 gives 1018. A very wide page at ratio 0.0002
        // rounds to 0 and becomes 1.
        int adjustedHeight = (newHeight < 1) ? 1 : newHeight;

        ViewGroup.LayoutParams params = this.image.getLayoutParams();
        params.height = adjustedHeight;
        this.image.setLayoutParams(params);
        this.image.setImageBitmap(bitmap);
    }
}
