/*
 * Writes objects in protocol buffer wire format, taking each field number from the Protobuf
 * attribute on its FieldDescriptor. writeObject picks an encoding from the value's runtime type.
 * Nested messages go through registered ObjectEncoders, which call back into add, addInt and
 * addLong on this same instance. While a nested message is being measured, the output field is
 * swapped to a counting stream, so every write goes to whichever stream is current. The
 * skip-default flag, true for the add methods, drops zero, empty and false values entirely.
 */
package app.encoding;

import app.encoders.Encoder;
import app.encoders.EncoderContext;
import com.google.firebase.encoders.EncodingException;
import app.encoders.FieldDescriptor;
import app.encoders.ObjectEncoder;
import app.encoders.ValueEncoder;
import app.fallback.FallbackEncoder;
import com.google.firebase.encoders.proto.Protobuf;
import util.CoreUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ProtobufDataEncoder implements EncoderContext {
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final FieldDescriptor KEY_DESCRIPTOR;
    public static final FieldDescriptor VALUE_DESCRIPTOR;
    public static final FallbackEncoder DEFAULT_FALLBACK;
    /**
     * One context is reused for every ValueEncoder call, and its fields are overwritten each time
     * a value-encoded field is written.
     */
    public final FieldValueContext context = new FieldValueContext(this);
    /**
     * Not final because writeNestedMessage points it at a counting stream for the length pass and
     * then restores it.
     */
    public OutputStream output;
    /**
     * Maps a Class to its ObjectEncoder and is looked up by exact runtime class, so a subclass of
     * a registered class does not match.
     */
    public final HashMap objectEncoders;
    /**
     * Maps a Class to its ValueEncoder and is consulted only when no ObjectEncoder is registered
     * for the same class.
     */
    public final HashMap valueEncoders;
    /**
     * Encodes any object that no other branch of writeObject claims.
     */
    public final FallbackEncoder fallbackEncoder;

    static {
        // Descriptors for map entries: the key gets field number 1 and the value gets field number
        // 2.
        HashMap keyAttributes = CoreUtils.newSingletonMap(Protobuf.class, new ProtobufImpl(1));
        KEY_DESCRIPTOR = new FieldDescriptor("key", CoreUtils.toUnmodifiableMap(keyAttributes));
        HashMap valueAttributes = CoreUtils.newSingletonMap(Protobuf.class, new ProtobufImpl(2));
        VALUE_DESCRIPTOR = new FieldDescriptor("value", CoreUtils.toUnmodifiableMap(valueAttributes));
        DEFAULT_FALLBACK = new FallbackEncoder(1);
    }

    public ProtobufDataEncoder(ByteArrayOutputStream byteArrayOutputStream, HashMap hashMap, HashMap hashMap2, FallbackEncoder fallbackEncoder) {
        this.output = byteArrayOutputStream;
        this.objectEncoders = hashMap;
        this.valueEncoders = hashMap2;
        this.fallbackEncoder = fallbackEncoder;
    }

    /**
     * Throws EncodingException when the descriptor carries no Protobuf attribute. The attribute is
     * cast to ProtobufImpl without a check.
     */
    public static int fieldNumber(FieldDescriptor fieldDescriptor) {
        Protobuf protobuf = (Protobuf) fieldDescriptor.attributes.get(Protobuf.class);
        if (protobuf == null) {
            throw new EncodingException("Field has no @Protobuf config");
        }
        return ((ProtobufImpl) protobuf).value;
    }

    /**
     * Writes the tag and the value as varints with wire type 0, because the shifted field number
     * has its low three bits zero. For example, field 2 with value 150 gives the bytes 0x10, 0x96,
     * 0x01. When z is set, a zero value writes nothing.
     */
    public final void writeVarintField(FieldDescriptor fieldDescriptor, int value, boolean z) throws IOException {
        if (z && value == 0) {
            return;
        }
        Protobuf protobuf = (Protobuf) fieldDescriptor.attributes.get(Protobuf.class);
        if (protobuf == null) {
            throw new EncodingException("Field has no @Protobuf config");
        }
        this.writeVarint32(((ProtobufImpl) protobuf).value << 3);
        this.writeVarint32(value);
    }

    public final void writeObject(FieldDescriptor fieldDescriptor, Object object, boolean z) throws IOException {
        if (object == null) {
            return;
        }
        // Strings are length-delimited (wire type 2) and hold UTF-8 bytes. The length is the byte
        // count, not the char count, so "é" gets length 2.
        if (object instanceof CharSequence) {
            CharSequence charSequence = (CharSequence) object;
            if (z && charSequence.length() == 0) {
                return;
            }
            this.writeVarint32(fieldNumber(fieldDescriptor) << 3 | 2);
            byte[] bytes = charSequence.toString().getBytes(UTF_8);
            this.writeVarint32(bytes.length);
            this.output.write(bytes);
            return;
        }
        if (object instanceof Collection) {
            // Each element is written as its own field with skip-default off, so zeros and empty
            // strings inside a collection are kept. An empty collection writes nothing.
            for (Object item : (Collection) object) {
                this.writeObject(fieldDescriptor, item, false);
            }
            return;
        }
        if (object instanceof Map) {
            // Each entry becomes its own nested message encoded by DEFAULT_FALLBACK, and it is
            // written even when it encodes to nothing.
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) object).entrySet()) {
                this.writeNestedMessage(DEFAULT_FALLBACK, fieldDescriptor, entry, false);
            }
            return;
        }
        // Double and Float are tested before Number so they get fixed-width encodings instead of a
        // varint of their value cut to a long.
        if (object instanceof Double) {
            double d = (Double) object;
            if (z && d == 0.0) {
                return;
            }
            this.writeVarint32(fieldNumber(fieldDescriptor) << 3 | 1);
            // Wire type 1 is eight little-endian bytes.
            this.output.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(d).array());
            return;
        }
        if (object instanceof Float) {
            float f = (Float) object;
            if (z && f == 0.0F) {
                return;
            }
            this.writeVarint32(fieldNumber(fieldDescriptor) << 3 | 5);
            // Wire type 5 is four little-endian bytes.
            this.output.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(f).array());
            return;
        }
        if (object instanceof Number) {
            // Other numbers become a varint of longValue. A negative value takes ten bytes because
            // the shift is unsigned over 64 bits.
            long longValue = ((Number) object).longValue();
            if (z && longValue == 0L) {
                return;
            }
            Protobuf protobuf = (Protobuf) fieldDescriptor.attributes.get(Protobuf.class);
            if (protobuf == null) {
                throw new EncodingException("Field has no @Protobuf config");
            }
            this.writeVarint32(((ProtobufImpl) protobuf).value << 3);
            this.writeVarint64(longValue);
            return;
        }
        if (object instanceof Boolean) {
            // Booleans become 1 or 0 through the varint path, so false is dropped when z is set.
            this.writeVarintField(fieldDescriptor, ((Boolean) object).booleanValue() ? 1 : 0, z);
            return;
        }
        if (object instanceof byte[]) {
            byte[] array = (byte[]) object;
            if (z && array.length == 0) {
                return;
            }
            this.writeVarint32(fieldNumber(fieldDescriptor) << 3 | 2);
            this.writeVarint32(array.length);
            this.output.write(array);
            return;
        }
        // Lookup order is: a registered ObjectEncoder first, then a ValueEncoder, then IntValued
        // and Enum, and the fallback encoder last.
        Class objectClass = object.getClass();
        ObjectEncoder objectEncoder = (ObjectEncoder) this.objectEncoders.get(objectClass);
        if (objectEncoder != null) {
            this.writeNestedMessage(objectEncoder, fieldDescriptor, object, z);
            return;
        }
        Class valueClass = object.getClass();
        Encoder encoder = (ValueEncoder) this.valueEncoders.get(valueClass);
        if (encoder != null) {
            FieldValueContext context = this.context;
            // Resets the shared context before delegating: encoded starts false, and the field and
            // skip flag describe this call.
            context.encoded = false;
            context.field = fieldDescriptor;
            context.skipDefault = z;
            encoder.encode(object, context);
            return;
        }
        if (object instanceof IntValued) {
            // IntValued and Enum values always skip zero whatever z is, even inside collections,
            // so an enum with ordinal 0 is never written.
            this.writeVarintField(fieldDescriptor, ((IntValued) object).intValue(), true);
            return;
        }
        if (object instanceof Enum) {
            // Ordinals come from position, so reordering the enum's constants changes the encoded
            // numbers.
            this.writeVarintField(fieldDescriptor, ((Enum) object).ordinal(), true);
            return;
        }
        this.writeNestedMessage(this.fallbackEncoder, fieldDescriptor, object, z);
    }

    @Override
    public final EncoderContext add(FieldDescriptor fieldDescriptor, Object object) throws IOException {
        // Every field added through add skips default values.
        this.writeObject(fieldDescriptor, object, true);
        return this;
    }

    @Override
    public final EncoderContext addInt(FieldDescriptor fieldDescriptor, int value) throws IOException {
        this.writeVarintField(fieldDescriptor, value, true);
        return this;
    }

    @Override
    public final EncoderContext addLong(FieldDescriptor fieldDescriptor, long value) throws IOException {
        // Follows the same skip rule as add: a zero value writes nothing.
        if (value == 0L) {
            return this;
        }
        Protobuf protobuf = (Protobuf) fieldDescriptor.attributes.get(Protobuf.class);
        if (protobuf == null) {
            throw new EncodingException("Field has no @Protobuf config");
        }
        this.writeVarint32(((ProtobufImpl) protobuf).value << 3);
        this.writeVarint64(value);
        return this;
    }

    // Encodes the message once into a counting stream to learn its length, then writes it length-delimited.
    public final void writeNestedMessage(ObjectEncoder objectEncoder, FieldDescriptor fieldDescriptor, Object object, boolean z) throws IOException {
        long length;
        try (CountingOutputStream countingOutputStream = new CountingOutputStream()) {
            countingOutputStream.count = 0L;
            // Restoring the saved output in finally means an encoder that throws does not leave
            // the counting stream in place.
            OutputStream previousOutput = this.output;
            this.output = countingOutputStream;
            try {
                objectEncoder.encode(object, this);
            } finally {
                this.output = previousOutput;
            }
            length = countingOutputStream.count;
        }
        // An empty message is dropped only when z is set. Otherwise a zero length prefix is still
        // written.
        if (z && length == 0L) {
            return;
        }
        this.writeVarint32(fieldNumber(fieldDescriptor) << 3 | 2);
        // The length is written with writeVarint64 because the counting stream tracks a long.
        this.writeVarint64(length);
        // The encoder runs a second time to produce the real bytes. It must write exactly what it
        // wrote in the counting pass, or the length prefix will not match the body.
        objectEncoder.encode(object, this);
    }

    /**
     * Emits 7 bits per byte, lowest group first, with the high bit set on every byte but the last;
     * for example, 300 gives 0xAC then 0x02. The unsigned shift makes a negative int take five
     * bytes.
     */
    public final void writeVarint32(int n) throws IOException {
        while ((n & ~0x7f) != 0) {
            this.output.write(n & 0x7f | 0x80);
            n >>>= 7;
        }
        this.output.write(n & 0x7f);
    }

    /**
     * Uses the same scheme over 64 bits, so a negative value takes ten bytes.
     */
    public final void writeVarint64(long n) throws IOException {
        while ((~0x7fL & n) != 0L) {
            this.output.write((int) n & 0x7f | 0x80);
            n >>>= 7;
        }
        this.output.write((int) n & 0x7f);
    }
}
