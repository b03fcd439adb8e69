/*
 * Favorite source identified solely by an integer id: two Centers are equal exactly when their ids
 * match, and hashCode uses Integer.hashCode of that id, so equal instances hash alike in sets and
 * maps.
 */
package app.route;

public final class Center implements FavoriteSource {
   public final int id;

   public Center(int id) {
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
         if (other instanceof Center) {
            Center center = (Center)other;
            if (this.id == center.id) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public int hashCode() {
      return Integer.hashCode(this.id);
   }

   @Override
   public String toString() {
      return "Center(id=" + this.id + ")";
   }
}
