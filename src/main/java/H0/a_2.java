/*
 * Hand-on: the base of Play services' binder proxies, under the name its callers use. A proxy for
 * a service living in another process: it keeps the remote IBinder, which asBinder hands out, and
 * the interface descriptor the service's calls are written under.
 */
package H0;

import android.os.IBinder;
import android.os.IInterface;

public class a_2 implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    public a_2(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }
}
