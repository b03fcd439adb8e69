/*
 * A key's registered callback with the contract that parses its results (ViewUtils), as
 * ActivityResultLifecycleObserver stores it in the RequestTracker while its source is started.
 */
package app.result

import app.update.ViewUtils

class PendingEntry(val contract: ViewUtils, val callback: ResultCallback)
