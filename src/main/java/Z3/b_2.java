/*
 * Hand-on: a holder of static helpers under the name their callers use: kotlin stdlib functions
 * (listOf, setOf, lazy, Result's throwOnFailure and createFailure, createListBuilder and build),
 * androidx.viewbinding's findChildViewById, and two small view helpers (dp to px, the dialog
 * content layout).
 */
package Z3;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import java.util.List;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;

public final class b_2 {
    private b_2() {
    }

    /** Hands on to ViewBindings.findChildViewById. */
    public static <T extends View> T b0(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }

    /** Hands on to listOf(element). */
    public static <T> List<T> j0(T element) {
        return CollectionsKt.listOf(element);
    }

    /** Hands on to setOf(element). */
    public static <T> Set<T> C0(T element) {
        return SetsKt.setOf(element);
    }

    /** Hands on to Result.throwOnFailure: throws the exception a failed result holds. */
    public static void I0(Object result) {
        ResultKt.throwOnFailure(result);
    }

    /** Hands on to createFailure: the failed Result value for the throwable. */
    public static Object R(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    /** Hands on to lazy(initializer). */
    public static <T> Lazy<T> h0(Function0<? extends T> initializer) {
        return LazyKt.lazy(initializer);
    }

    /** Hands on to createListBuilder(). */
    public static <E> List<E> X() {
        return CollectionsKt.createListBuilder();
    }

    /** Hands on to build(builder): the builder, now read-only. */
    public static <E> List<E> K(List<E> builder) {
        return CollectionsKt.build(builder);
    }

    /** The given density-independent pixels in pixels of the context's display, rounded. */
    public static int t0(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A vertical LinearLayout for a dialog's content. */
    public static LinearLayout s0(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }
}
