/*
 * Favorite source identified solely by an integer id: two Rooms are equal exactly when their ids
 * match, and hashCode is Integer.hashCode of that id, keeping it consistent with equals.
 */
package app.route;

public final class Room implements FavoriteSource {
   public final int id;

   public Room(int id) {
      this.id = id;
   }

   public final int getId() {
      return this.id;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         sameId: {
            if (other instanceof Room) {
               Room room = (Room)other;
               if (this.id == room.id) {
                  // Leaving the labeled block skips return false and falls through to return true.
                  break sameId;
               }
            }

            return false;
         }
      }

      return true;
   }

   @Override
   public int hashCode() {
      return Integer.hashCode(this.id);
   }

   @Override
   public String toString() {
      return "Room(id=" + this.id + ")";
   }
}
