/*
 * Maps an index from 0 to 7 to one reload on the view model and suspends until the returned jobs
 * finish, and any other index reloads equipment.
 */
package app.booking5

import kotlinx.coroutines.joinAll

suspend fun MainScreen.loadItem(index: Int) {
    when (index) {
        0 -> {
            viewModel.reload()?.join()
        }
        1 -> {
            // Both reloads start before either is awaited, and a null job is dropped rather than
            // joined.
            listOfNotNull(viewModel.reloadSettings(), viewModel.reloadContent(true)).joinAll()
        }
        2 -> {
            viewModel.reloadHistory()?.join()
        }
        3 -> {
            viewModel.reloadJobs().joinAll()
        }
        4 -> {
            viewModel.reloadItems(true)?.join()
        }
        5 -> {
            viewModel.reloadBalance()?.join()
        }
        6 -> {
            viewModel.cart().reload()?.join()
        }
        7 -> {
            viewModel.reloadStatus()?.join()
        }
        else -> viewModel.equipment().reload()?.join()
    }
}
