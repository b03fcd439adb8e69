/* Something told of each update a connected service pushes (ItemListBinder in its connection role). */
package app.listener

import app.update.Update

interface UpdateListener {
    fun onUpdate(update: Update?)
}
