/*
 * serializer() returns the shared StoryDTOSerializer.INSTANCE on every call; no state is kept
 * here.
 */
package app.core;

public final class SerializerCompanionF {
   public final f2.a_2 serializer() {
      return StoryDTOSerializer.INSTANCE;
   }
}
