/*
 * Builds a chain of halved copies of a bitmap for a slideshow, sized toward a wanted width and
 * height, as a suspend block. The needed scale is the larger of the two axis ratios when cropping
 * and the smaller when fitting. The bitmap is halved until the remaining scale exceeds one half.
 * The list holds the original and every halved copy, largest first in fit mode and smallest first
 * otherwise.
 */
package app.ui2;

import android.graphics.Bitmap;
import kotlinx.coroutines.CoroutineScope;
import app.collections.Collections2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import app.function.Function2;
import app.geo.Photo;
import java.util.List;
import C1.SuspendLambda;
import app.update.ViewUtils;

public final class BitmapDownscaler extends SuspendLambda implements Function2 {
    public final Bitmap $bitmap;
    public final int $want;
    public final int $require;
    public final SlideshowView $options;
    public final Photo $request;

    public BitmapDownscaler(Bitmap bitmap, int i7, int i8, SlideshowView slideshowView, Photo photo, Continuation continuation) {
        super(2, continuation);
        this.$bitmap = bitmap;
        this.$want = i7;
        this.$require = i8;
        this.$options = slideshowView;
        this.$request = photo;
    }

    @Override // C1.SuspendLambda
    public final Continuation i(Continuation continuation, Object obj) {
        return new BitmapDownscaler(this.$bitmap, this.$want, this.$require, this.$options, this.$request, continuation);
    }

    @Override // app.function.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((BitmapDownscaler) i((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // C1.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        ViewUtils.throwOnFailure(obj);
        SlideshowView slideshowView = this.$options;
        // Cropping applies only when neither the view nor the photo asks for fitting.
        boolean crop = !slideshowView.getDark() && !this.$request.isPortrait();
        Bitmap bitmap = this.$bitmap;
        // For example, a 1000x800 bitmap with want 200 and require 200 gives ratios 0.2 and 0.25,
        // so scale is 0.25 when cropping and 0.2 when fitting.
        float width = (float) this.$want / bitmap.getWidth();
        float height = (float) this.$require / bitmap.getHeight();
        float scale;
        if (crop) {
            scale = Math.max(width, height);
        } else {
            scale = Math.min(width, height);
        }
        Bitmap bitmap2 = bitmap;
        List bookingRowList = ViewUtils.newList();
        bookingRowList.add(bitmap2);
        // Halve the bitmap until it is no more than twice the needed size
        while (scale <= 0.5f) {
            // Halving rounds up, so an odd width of 101 becomes 51. Tracing the 0.25 case gives
            // 500x400 at scale 0.5, then 250x200 at scale 1.0, where the loop stops.
            Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap2, (bitmap2.getWidth() + 1) / 2, (bitmap2.getHeight() + 1) / 2, true);
            bookingRowList.add(createScaledBitmap);
            scale *= 2.0f;
            bitmap2 = createScaledBitmap;
        }
        List levels = ViewUtils.finishList(bookingRowList);
        if (!crop) {
            return levels;
        }
        // For that example this returns 250x200, 500x400, 1000x800 in that order, while fit mode
        // keeps the original first.
        return ViewUtils.toList(Collections2.reversed(levels));
    }
}
