/* A room card on a centre's details: the room's id, its favourite heart and its photo gallery. */
package app.details

import android.widget.ImageButton

class RoomCardView(val roomId: Int, val heart: ImageButton, val gallery: PhotoPager)
