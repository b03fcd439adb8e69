/*
 * Runs one of several storage tasks as a suspend lambda: kind picks the branch, and each branch
 * casts the three untyped arguments to the types it needs. Kinds 0 and 2 give the persistence
 * database a TransactionBlock built from a UUID and a payload, and kind 1 passes an item kind and
 * a list to the cart adder. All higher kinds write text to disk through AtomicFile. If an argument
 * has the wrong type for its kind, the cast fails at invoke time.
 */
package app.booking5

import android.util.AtomicFile
import app.cart.CartEquipment
import app.cart.ItemKind
import app.search2.CategoryRepository
import app.search2.FiltersSource
import app.storage.TransactionBlock
import java.io.File
import java.io.IOException
import java.util.UUID

/** Background storage work; [kind] selects which operation runs on the captured arguments. */
class StorageOperation(
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val kind: Int,
) : suspend () -> Any? {

    // The launch sites that build it as a suspend lambda pass an empty completion slot before
    // the kind.
    constructor(arg1: Any?, arg2: Any?, arg3: Any?, completion: Any?, kind: Int) : this(arg1, arg2, arg3, kind)

    // Writes text to a cache file of its own (SearchFiltersLoader); the file's folder is created
    // if missing.
    constructor(file: File, text: String) : this(null, file, text, 4)

    // The cart adder's add of a slot the user picked (RefreshStateHandler builds it so).
    constructor(viewModel: AppViewModel, selection: Selection) : this(viewModel, selection.toTimeSlot(), emptyList<Nothing>(), 1)

    // The same add with the list the slots sheet passes along as the adder's second argument
    // (SlotSelectionUpdate).
    constructor(viewModel: AppViewModel, selection: Selection, selectedSlots: List<Selection>) : this(viewModel, selection.toTimeSlot(), selectedSlots, 1)

    suspend fun run(): Any? = invoke()

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(): Any? {
        when (kind) {
            0 -> {
                val repository = (arg1 as AppViewModel).app.persistence
                val id = arg2 as UUID
                val equipment = arg3 as CartEquipment
                // Kinds 0 and 2 differ only in the middle TransactionBlock argument and the
                // payload type, and the transaction's result is returned.
                return repository.database.transaction(TransactionBlock(id, 1, equipment))
            }
            1 -> return (arg1 as AppViewModel).app.graph.cartAdder.addToCart(arg2 as ItemKind, arg3 as List<Nothing>)
            2 -> {
                val repository = (arg1 as AppViewModel).app.persistence
                val id = arg2 as UUID
                val value = arg3 as String
                return repository.database.transaction(TransactionBlock(id, 2, value))
            }
            3 -> {
                // arg3 must be non-null, but any object is accepted and written as its toString
                // text.
                val string = arg3!!.toString()
                val directory = (arg1 as CategoryRepository).cacheDir
                // The cache directory must exist before the file can be written.
                if (directory.isDirectory || directory.mkdirs()) {
                    val file = arg2 as AtomicFile
                    val stream = file.startWrite()
                    try {
                        stream.write(string.toByteArray(Charsets.UTF_8))
                        file.finishWrite(stream)
                    } catch (e: IOException) {
                        // failWrite discards the partial write, and the IOException still reaches
                        // the caller.
                        file.failWrite(stream)
                        throw e
                    }
                }
                // If the directory cannot be created, nothing is written and Unit is still
                // returned, so the caller sees no error.
                return Unit
            }
            else -> {
                val string = arg3!!.toString()
                val directory = (arg1 as FiltersSource?)?.cacheDir ?: (arg2 as File).absoluteFile.parentFile
                if (directory.isDirectory || directory.mkdirs()) {
                    // Unlike kind 3, which is handed an AtomicFile, this branch wraps a plain File
                    // itself.
                    val file = AtomicFile(arg2 as File)
                    val stream = file.startWrite()
                    try {
                        stream.write(string.toByteArray(Charsets.UTF_8))
                        file.finishWrite(stream)
                    } catch (e: IOException) {
                        file.failWrite(stream)
                        throw e
                    }
                }
                return Unit
            }
        }
    }
}

// The add of a picked slot to the cart, as RefreshStateHandler names it: kind 1 of StorageOperation.
typealias FinalReservationRequest = StorageOperation
