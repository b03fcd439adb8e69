/*
 * Stand-in for firebase-encoders-proto's private implementation of its Protobuf annotation (what
 * AtProtobuf builds): a field's tag, kept in value, with the default int encoding. The app's
 * ProtobufDataEncoder builds its map-entry descriptors with it.
 */
package app.encoding;

import com.google.firebase.encoders.proto.Protobuf;

import java.lang.annotation.Annotation;

public final class ProtobufImpl implements Protobuf {
    public final int value;

    public ProtobufImpl(int value) {
        this.value = value;
    }

    @Override
    public int tag() {
        return this.value;
    }

    @Override
    public Protobuf.IntEncoding intEncoding() {
        return Protobuf.IntEncoding.DEFAULT;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return Protobuf.class;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Protobuf && ((Protobuf) other).tag() == this.value
                && ((Protobuf) other).intEncoding() == Protobuf.IntEncoding.DEFAULT;
    }

    @Override
    public int hashCode() {
        // As the annotation contract has it: each member's name hash times 127, XOR its value's hash.
        return (127 * "tag".hashCode() ^ this.value) + (127 * "intEncoding".hashCode() ^ Protobuf.IntEncoding.DEFAULT.hashCode());
    }

    @Override
    public String toString() {
        return "@com.google.firebase.encoders.proto.Protobuf(tag=" + this.value + "intEncoding=" + Protobuf.IntEncoding.DEFAULT + ')';
    }
}
