/*
 * serializer() returns the shared FeedDTOSerializer.INSTANCE on every call; no state is kept here.
 */
package app.core;

public final class SerializerCompanionA {
   public final f2.a_2 serializer() {
      return FeedDTOSerializer.INSTANCE;
   }
}
