/* Hand-on: constants of okhttp3.internal.Util, under the names their callers use. */
package o2;

public final class b_2 {
    /** Util.EMPTY_BYTE_ARRAY. */
    public static final byte[] a = okhttp3.internal.Util.EMPTY_BYTE_ARRAY;

    /** Util.okHttpName, "OkHttp", which starts the names of okhttp's threads. */
    public static final String f = okhttp3.internal.Util.okHttpName;

    private b_2() {
    }
}
