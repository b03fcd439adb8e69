/*
 * A one-shot layout listener whose mode decides how first, second and third are cast. Mode 0
 * starts loading a photo, mode 1 refits a map's markers, and any other mode starts loading a
 * bitmap by URL. Because it fires after a layout pass, the work starts only once the view has been
 * laid out.
 */
package app.update;

import android.view.View;
import android.widget.ImageView;

import app.geo.Photo;
import app.billing2.BindingHolder;
import app.ui2.BitmapLoader2;
import app.ui2.MapMarkerLayout;
import app.ui2.RatioImageView;

import java.util.ArrayList;

public final class LayoutChangeListener2 implements View.OnLayoutChangeListener {

    public final Object first;
    public final Object second;
    public final Object third;

    public LayoutChangeListener2(Object obj, Object obj2, Object obj3, int i) {
        this.mode = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    public final int mode;

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        switch (this.mode) {
            case 0:
                PhotoRowPresenter presenter = (PhotoRowPresenter) this.first;
                Photo photo = (Photo) this.second;
                ImageView imageView = (ImageView) this.third;
                // Unregistering before doing the work keeps it from repeating on later layout
                // passes.
                view.removeOnLayoutChangeListener(this);
                // The launched job is stored in presenter.loadJob.
                presenter.loadJob = V1.B_2.q(presenter.scope, null, new LoadPhotoTask(presenter, photo, imageView, null), 3);
                return;
            case 1:
                MapMarkerLayout layout = (MapMarkerLayout) this.second;
                double[] bounds = (double[]) this.first;
                ArrayList newPoints = (ArrayList) this.third;
                view.removeOnLayoutChangeListener(this);
                // The viewport is rebuilt from newPoints only when no bounds were given or the
                // current viewport does not already contain them.
                if (bounds == null || !layout.viewport.setPosition(bounds)) {
                    layout.viewport.fitBounds(newPoints);
                }
                // Pending markers are dropped before layoutMarkers runs, and the optional
                // onChangeCallback is invoked last.
                layout.pendingMarkers.clear();
                layout.layoutMarkers();
                kotlin.jvm.functions.Function0 callback = layout.onChangeCallback;
                if (callback != null) {
                    callback.invoke();
                }
                return;
            default:
                BindingHolder holder = (BindingHolder) this.first;
                String url = (String) this.second;
                RatioImageView imageView2 = (RatioImageView) this.third;
                view.removeOnLayoutChangeListener(this);
                // holder.third must be a LifecycleCoroutineScope to serve as the launch scope; the view that just
                // laid out is passed to the loader along with the URL.
                V1.B_2.q((androidx.lifecycle.LifecycleCoroutineScope) holder.third, null, new BitmapLoader2(holder, url, view, imageView2, null), 3);
                return;
        }
    }
}
