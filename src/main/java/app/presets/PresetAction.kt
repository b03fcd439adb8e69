// The follow-up a picked document's send is given (ResultCallback kinds 6 and 7: PresetAction(4)).
// Nothing else pins what kind 4 does: it leaves nothing more to do after the send.
package app.presets

class PresetAction(val kind: Int) : () -> Unit {
    override fun invoke() {}
}
