/*
 * serializer() returns the shared FeedDTOSerializer.INSTANCE on every call; no state is kept here.
 */
package app.core;

public final class SerializerCompanionA {
   public final kotlinx.serialization.KSerializer serializer() {
      return FeedDTOSerializer.INSTANCE;
   }
}
