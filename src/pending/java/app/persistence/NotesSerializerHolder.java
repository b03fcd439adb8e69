package app.persistence;

import validation.KSerializer;

public final class NotesSerializerHolder {
    public final KSerializer serializer() {
        return WindowSerializer2.INSTANCE;
    }
}
