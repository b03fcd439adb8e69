/*
 * Holds either the wiring of a problem-report form or the views of an inflated list screen,
 * depending on which constructor runs. The first constructor stores the form binding, a CoroutineScope
 * and callbacks, applies the app typeface, and attaches option click listeners and a text watcher
 * that all receive this instance. The companion's inflate builds the list screen: it inflates the
 * layout, attaches it to the parent, looks up each required child and hands them to the second
 * constructor. dispose cancels everything held in disposables.
 */
package app.ui.binding

import place.psycho.prototype.R

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import app.chat.RoomProblemActions
import app.chat.RoomProblemClickListener
import app.coroutine.AppUtils
import app.ui.TextChangeWatcher
import app.views.ViewFinder

// The second constructor reuses these fields to hold the inflated views of the layout.
class RecyclerScreenBinding {
    val root: Any
    val presenter: Any
    @JvmField val callbacks: Any
    val context: Any
    val inflater: Any
    var disposables: Any?
    @JvmField var messageView: Any? = null

    constructor(
        binding: ProblemFormBinding,
        presenter: CoroutineScope,
        callbacks: RoomProblemActions
    ) {
        this.root = binding
        this.presenter = presenter
        this.callbacks = callbacks
        // context must be set before inflater, which is derived from it.
        this.context = binding.root.context
        this.inflater = LayoutInflater.from(context as Context)
        // Starts empty, so calling dispose right after construction does nothing.
        this.disposables = emptyList<Any>()

        val fontManager = AppUtils.getAppComponent(binding.root)
        fontManager.applyTypeface(binding.root)

        // Each option listener gets this instance and a distinct index from 0 to 5 in layout
        // order, and the text watcher is built with 7.
        binding.firstOption.setOnClickListener(RoomProblemClickListener(this, 0))
        binding.secondOption.setOnClickListener(RoomProblemClickListener(this, 1))
        binding.thirdOption.setOnClickListener(RoomProblemClickListener(this, 2))
        binding.fourthOption.setOnClickListener(RoomProblemClickListener(this, 3))
        binding.fifthOption.setOnClickListener(RoomProblemClickListener(this, 4))
        binding.sixthOption.setOnClickListener(RoomProblemClickListener(this, 5))
        binding.textInput.addTextChangedListener(TextChangeWatcher(7, this))
    }

    constructor(
        root: FrameLayout,
        recyclerView: RecyclerView,
        swipeRefresh: SwipeRefreshLayout,
        progress: ProgressBar,
        toolbar: Button,
        retryButton: TextView,
        message: LinearLayout
    ) {
        this.root = root
        this.presenter = recyclerView
        this.callbacks = swipeRefresh
        this.context = progress
        this.inflater = toolbar
        this.messageView = retryButton
        this.disposables = message
    }

    fun dispose() {
        // Each element is cast to Job and cancelled in iteration order. An element of
        // another type throws ClassCastException and stops the loop, leaving the later elements
        // uncancelled.
        for (item in (disposables as? Iterable<*> ?: return)) {
            (item as Job).cancel()
        }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: FrameLayout): RecyclerScreenBinding {
            // With attachToRoot false, inflate returns the layout's own root, which is then added
            // to parent explicitly. The cast in the return statement requires that root to be a
            // FrameLayout.
            val rootView = inflater.inflate(R.layout.coordinatorlayout, parent, false)
            parent.addView(rootView)

            // The lookups run in order and the first missing ID throws. By then the root has
            // already been added to parent and stays attached.
            val recyclerView = ViewFinder.findChildViewById(rootView, R.id.composeTextView) as RecyclerView?
                ?: throw missingId(rootView, R.id.composeTextView)
            val swipeRefresh = ViewFinder.findChildViewById(rootView, R.id.coverView) as SwipeRefreshLayout?
                ?: throw missingId(rootView, R.id.coverView)
            val progress = ViewFinder.findChildViewById(rootView, R.id.fullScreenView) as ProgressBar?
                ?: throw missingId(rootView, R.id.fullScreenView)
            val toolbar = ViewFinder.findChildViewById(rootView, R.id.pinRootView) as Button?
                ?: throw missingId(rootView, R.id.pinRootView)
            val retryButton = ViewFinder.findChildViewById(rootView, R.id.previewHeaderView) as TextView?
                ?: throw missingId(rootView, R.id.previewHeaderView)
            val message = ViewFinder.findChildViewById(rootView, R.id.previewHeaderViewHolder) as LinearLayout?
                ?: throw missingId(rootView, R.id.previewHeaderViewHolder)
            return RecyclerScreenBinding(rootView as FrameLayout, recyclerView, swipeRefresh, progress, toolbar, retryButton, message)
        }

        /**
         * getResourceName returns the full package:type/entry name, so the message identifies
         * exactly which view was missing.
         */
        private fun missingId(view: View, id: Int): NullPointerException =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
