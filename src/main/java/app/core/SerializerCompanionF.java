/*
 * serializer() returns the shared StoryDTOSerializer.INSTANCE on every call; no state is kept
 * here.
 */
package app.core;

public final class SerializerCompanionF {
   public final kotlinx.serialization.KSerializer serializer() {
      return StoryDTOSerializer.INSTANCE;
   }
}
