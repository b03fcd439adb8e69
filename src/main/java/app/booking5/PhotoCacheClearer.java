/*
 * Suspending task that empties every cache layer of an ImageLoader. It evicts the in-memory entry
 * and bitmap caches, sets the disk cache's index to null, then passes the disk directory to
 * H1.l_2.f0 and fails with an IOException when that returns false.
 */
package app.booking5;

import java.io.File;
import java.io.IOException;

import app.storage.DiskCache;

public final class PhotoCacheClearer extends C1.j_2 implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final ImageLoader $cache;

    public PhotoCacheClearer(ImageLoader imageLoader, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$cache = imageLoader;
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation completion, Object obj) {
        // Builds a fresh copy for the given completion over the same ImageLoader; the second
        // argument is not used.
        return new PhotoCacheClearer(this.$cache, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PhotoCacheClearer) i((kotlin.coroutines.Continuation) obj2, obj)).l(w1.w_2.a);
    }

    @Override
    public final Object l(Object $result) {
        try {
            Z3.b_2.I0($result);
            ImageLoader receiver = this.$cache;
            receiver.entryCache.evictAll();
            receiver.bitmapCache.evictAll();
            DiskCache diskCache = receiver.diskCache;
            // The index is cleared before the directory step, so it stays null even when that step
            // fails and the task throws.
            diskCache.index = null;
            if (!H1.l_2.f0((File) diskCache.directory)) {
                throw new IOException("Could not clear the photo cache");
            }
            return w1.w_2.a;
        } catch (Throwable thrown) {
            // Every failure, including the IOException above, leaves through sneakyThrow unchanged
            // instead of being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception that l() does not declare
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
