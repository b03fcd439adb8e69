package app.persistence;

import kotlinx.serialization.KSerializer;

public final class NotesSerializerHolder {
    public final KSerializer serializer() {
        return Window.Companion.serializer();
    }
}
