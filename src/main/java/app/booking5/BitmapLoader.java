/*
 * Suspending task that decodes a drawable resource scaled down by a power of two and keeps the
 * result in the ImageLoader's entry cache. It first reads only the image's bounds, picks the
 * sample size from them, then looks up an ImageKey built from the resource key and that size. The
 * full pixels are decoded only on a cache miss, or when the cached entry holds no bitmap.
 */
package app.booking5;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.fragment.ResourceUtils;

public final class BitmapLoader extends C1.j_2 implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final ImageLoader $cache;
    public final int $resId;
    public final int $reqWidth;
    public final int $reqHeight;

    public BitmapLoader(ImageLoader imageLoader, int i, int i2, int i3, kotlin.coroutines.Continuation<?> continuation) {
        super(2, continuation);
        this.$cache = imageLoader;
        this.$resId = i;
        this.$reqWidth = i2;
        this.$reqHeight = i3;
    }

    @Override
    public final kotlin.coroutines.Continuation<Object> i(kotlin.coroutines.Continuation<Object> completion, Object obj) {
        return new BitmapLoader(this.$cache, this.$resId, this.$reqWidth, this.$reqHeight, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((BitmapLoader) i((kotlin.coroutines.Continuation<Object>) obj2, obj)).l(w1.w_2.a);
    }

    @Override
    public final Object l(Object $result) {
        Z3.b_2.I0($result);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Bounds-only decode: fills outWidth and outHeight without producing a bitmap, so the size
        // is known before the sample size is chosen.
        bounds.inJustDecodeBounds = true;
        ImageLoader cache = this.$cache;
        Resources resources = cache.resources;
        int resId = this.$resId;
        BitmapFactory.decodeResource(resources, resId, bounds);
        // largest power of two that keeps both sides at least the requested size
        int sampleSize = 1;
        while (true) {
            // Example: a 1000x800 image with a 200x200 request: 500 and 400 both fit, so the size
            // becomes 2; 250 and 200 fit, so it becomes 4; then 125 is below 200 and the loop
            // stops at 4.
            int halfWidth = bounds.outWidth / (sampleSize * 2);
            int reqWidth = this.$reqWidth;
            // Requests below 1 are raised to 1, so a zero or negative size still ends the loop
            // once the halved side drops to 0.
            if (reqWidth < 1) {
                reqWidth = 1;
            }
            if (halfWidth < reqWidth) {
                break;
            }
            int halfHeight = bounds.outHeight / (sampleSize * 2);
            int reqHeight = this.$reqHeight;
            if (reqHeight < 1) {
                reqHeight = 1;
            }
            if (halfHeight < reqHeight) {
                break;
            }
            sampleSize *= 2;
        }
        // sampleSize fills both size slots of the key, so one resource decoded at different sample
        // sizes occupies separate entries.
        ImageKey key = new ImageKey(ResourceUtils.resourceKey(resId, "res:"), sampleSize, sampleSize);
        DecodedBitmap cached = (DecodedBitmap) cache.entryCache.get(key);
        if (cached != null) {
            Bitmap cachedBitmap = cached.getBitmap();
            // A cached entry whose bitmap is null falls through to a fresh decode below.
            if (cachedBitmap != null) {
                return cachedBitmap;
            }
        }
        Resources resources1 = cache.resources;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeResource(resources1, resId, options);
        if (bitmap != null) {
            cache.entryCache.put(key, new DecodedBitmap(bitmap, Long.MAX_VALUE));
            return bitmap;
        }
        // A failed decode returns null and caches nothing, so the next call tries to decode again.
        return null;
    }
}
