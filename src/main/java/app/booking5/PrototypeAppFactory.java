/*
 * Producer bound to a PrototypeApp, with the kind selecting what invoke returns. Kind 0 returns a
 * new AppContainer built with the app's metrics reporter and kind 1 returns new AppTypefaces, both
 * built afresh on every call. Any other kind returns the value held by the component's
 * imageLoaderLazy.
 */
package app.booking5;

import app.container.AppContainer;
import app.coroutine.function.Producer;
import place.psycho.prototype.PrototypeApp;

public final class PrototypeAppFactory implements Producer {
    public final int kind;
    public final PrototypeApp app;

    public PrototypeAppFactory(PrototypeApp prototypeApp, int i) {
        this.kind = i;
        this.app = prototypeApp;
    }

    @Override
    public final Object invoke() {
        PrototypeApp prototypeApp = this.app;
        switch (this.kind) {
            case 0:
                return new AppContainer(prototypeApp, prototypeApp.metricsReporter);
            case 1:
                int i = PrototypeApp.DEFAULT_FLAGS;
                return new AppTypefaces(prototypeApp);
            default:
                int i2 = PrototypeApp.DEFAULT_FLAGS;
                // The cast throws ClassCastException if the lazy holds something other than an
                // ImageLoader.
                return (ImageLoader) prototypeApp.getComponent().getImageLoaderLazy().getValue();
        }
    }
}
