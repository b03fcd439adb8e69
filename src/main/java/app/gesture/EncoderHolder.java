/*
 * Mutable holder for one Encoder reference, which is null until assigned.
 */
package app.gesture;

import kotlinx.serialization.encoding.Encoder;

public final class EncoderHolder {
    public Encoder encoder;
}
