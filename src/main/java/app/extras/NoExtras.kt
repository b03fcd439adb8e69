/*
 * The empty extras: its companion holds no values (RequestExtras() starts from it).
 */
package app.extras

class NoExtras {
    companion object : BaseExtras()
}
