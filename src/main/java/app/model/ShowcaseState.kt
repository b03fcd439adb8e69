/*
 * Stores unrelated kinds of state in four untyped fields whose meaning depends on which
 * constructor ran. The Context constructor builds the showcase role: lazily loaded Texts, benefit
 * icons and a why-image map, all consumed by toPresentation. Kind 5 builds the call-queue role
 * used by promoteAndExecute, finished and removeFinished. Other kinds build a fragment store: an
 * added list, active states keyed by who, and saved bundles. Every method casts the fields to the
 * types its own role set, so calling it on an instance built for another role fails at the cast.
 */
package app.model

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.util.SparseIntArray
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.booking3.MessagingViews
import app.booking5.ActionRef
import app.booking5.ClickDispatcher
import app.common.AppUtils
import app.geo.Catalog
import app.persistence.DispatchTask
import app.ui.ButtonClickListener
import app.fragment.ResourceUtils
import java.io.InterruptedIOException
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.internal.connection.RealCall

/** Holds the state of whichever role its constructor sets up; each method belongs to one role. */
@Suppress("UNCHECKED_CAST")
class ShowcaseState {
    /**
     * Holds the Context in the showcase role, the added-fragment list in the fragment role, and,
     * in the call role, null until promoteAndExecute stores its executor here.
     */
    var context: Any? = null
    /**
     * Holds the lazy Texts, the binding, the waiting-call queue or the active-state map, depending
     * on the role.
     */
    val texts: Any?
    val benefitIcons: Any?
    var whyImages: Any? = null

    constructor(context: Context) {
        this.context = context
        // Loading is deferred until toPresentation first reads the value.
        texts = lazy(DispatchTask(1, this))
        // Icons match benefits by position, so toPresentation needs Texts to carry at most four
        // benefits.
        benefitIcons = listOf(2131165473, 2131165406, 2131165408, 2131165407)
        // Keys are bare file names, because toPresentation strips any path from each image before
        // looking it up.
        whyImages = mapOf(
            "why-1a.jpg" to 2131165333,
            "why-2.jpg" to 2131165334,
            "why-3a.jpg" to 2131165335,
            "why-4.jpg" to 2131165336,
            "why-5.jpg" to 2131165337,
            "why-6.jpg" to 2131165338,
            "why-7.jpg" to 2131165339,
            "why-8.jpg" to 2131165340,
        )
    }

    /**
     * In this role whyImages stays null, and benefitIcons holds the (context, 16) UI helper built
     * from the root view's context.
     */
    constructor(binding: MessagingViews, actions: ActionRef) {
        texts = binding
        // The binding's slots in order (the messaging sheet, MessagingViews.inflateActionButtons):
        // the root view, the call-back button, the text, then the primary and secondary buttons.
        val root = binding.context as android.view.View
        val context = root.context
        this.context = context
        benefitIcons = app.helpers.AnalyticsTracker(context, 16)
        val decorator = AppUtils.decoratorFor(root)
        // The decorator is applied before the click listeners are attached.
        decorator.applyTo(root)
        (binding.source as Button).setOnClickListener(ClickDispatcher(2, actions))
        (binding.state as Button).setOnClickListener(ButtonClickListener(this, 0))
        (binding.extra as Button).setOnClickListener(ButtonClickListener(this, 1))
    }

    /** Kind 5 sets up the call queues; any other kind sets up the fragment lists. */
    constructor(kind: Int) {
        // For kind 5, texts holds waiting calls, benefitIcons holds running calls and whyImages
        // holds a third queue that is only counted; context stays null until an executor is
        // needed.
        when (kind) {
            5 -> {
                texts = ArrayDeque<RealCall.AsyncCall>()
                benefitIcons = ArrayDeque<RealCall.AsyncCall>()
                whyImages = ArrayDeque<Any>()
            }
            else -> {
                // For other kinds, context holds added fragments, texts maps who to active state,
                // and benefitIcons maps keys to saved bundles.
                context = ArrayList<Fragment>()
                texts = HashMap<String, L.i0_2?>()
                benefitIcons = HashMap<String, Bundle>()
            }
        }
    }

    /**
     * Only the button, edit text, second text view and recycler view are stored; the two layouts
     * and the first text view are not kept.
     */
    constructor(
        layout: LinearLayout,
        button: Button,
        editText: EditText,
        textView: TextView,
        otherTextView: TextView,
        recyclerView: RecyclerView,
        innerLayout: LinearLayout,
    ) {
        context = button
        texts = editText
        benefitIcons = otherTextView
        whyImages = recyclerView
    }

    /**
     * Both SparseIntArrays start empty with an initial capacity of 1.
     */
    constructor(owner: Any, source: Any) {
        whyImages = owner
        context = SparseIntArray(1)
        texts = SparseIntArray(1)
        benefitIcons = source
    }

    fun addFragment(fragment: Fragment) {
        // The duplicate check uses the list's equals-based contains, and the add takes the list's
        // monitor, the same lock addedFragments copies under; k is set only after the fragment is
        // listed.
        if ((context as ArrayList<Fragment>).contains(fragment)) {
            throw IllegalStateException("Fragment already added: $fragment")
        }
        synchronized(context as ArrayList<Fragment>) {
            (context as ArrayList<Fragment>).add(fragment)
        }
        fragment.k = true
    }

    fun findActiveFragment(who: String?): Fragment? {
        // Returns null both when who has no key and when makeInactive has set its entry to null.
        val state = (texts as HashMap<String?, L.i0_2?>)[who]
        if (state != null) {
            return state.c
        }
        return null
    }

    /**
     * Searches depth-first: each active fragment whose e equals who is returned, otherwise its
     * child store fragment.v.c is searched recursively; null entries are skipped and the first
     * match wins.
     */
    fun findFragmentByWho(who: String): Fragment? {
        for (state in (texts as HashMap<String, L.i0_2?>).values) {
            if (state != null) {
                val fragment = state.c
                // Looks in the child fragments when this one is not the one asked for.
                val found = if (who != fragment.e) fragment.v.c.findFragmentByWho(who) else fragment
                if (found != null) {
                    return found
                }
            }
        }
        return null
    }

    fun <T> removeFinished(calls: ArrayDeque<T>, call: T) {
        // The removal runs under this instance's lock, and an AssertionError is thrown if the call
        // was absent; promoteAndExecute then runs after the lock is released, so a freed slot can
        // take a waiting call.
        synchronized(this) {
            if (!calls.remove(call)) {
                throw AssertionError("Call wasn't in-flight!")
            }
        }
        promoteAndExecute()
    }

    internal fun finished(call: RealCall.AsyncCall) {
        // Undoes the counter increment made when promoteAndExecute moved this call to the running
        // queue.
        call.b.decrementAndGet()
        removeFinished(benefitIcons as ArrayDeque<RealCall.AsyncCall>, call)
    }

    fun activeStates(): ArrayList<L.i0_2> {
        val list = ArrayList<L.i0_2>()
        // Skips inactive keys, so the list holds only non-null states.
        for (state in (texts as HashMap<String, L.i0_2?>).values) {
            if (state != null) {
                list.add(state)
            }
        }
        return list
    }

    fun activeFragments(): ArrayList<Fragment?> {
        val list = ArrayList<Fragment?>()
        // Unlike activeStates, this adds a null for every key made inactive, so there is one slot
        // per key ever made active.
        for (state in (texts as HashMap<String, L.i0_2?>).values) {
            if (state != null) {
                list.add(state.c)
                continue
            }
            list.add(null)
        }
        return list
    }

    fun addedFragments(): List<Fragment> {
        // When the list is empty, a shared empty list is returned without locking; otherwise
        // callers get a copy taken under the list's monitor and can iterate it while fragments are
        // added.
        if ((context as ArrayList<Fragment>).isEmpty()) {
            return Collections.emptyList()
        }
        synchronized(context as ArrayList<Fragment>) {
            return ArrayList(context as ArrayList<Fragment>)
        }
    }

    fun makeActive(state: L.i0_2) {
        val fragment = state.c
        val active = texts as HashMap<String, L.i0_2?>
        // An existing non-null entry wins, and the new state is ignored.
        if (active[fragment.e] != null) {
            return
        }
        active[fragment.e] = state
        if (FragmentManager.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "Added fragment to active set $fragment")
        }
    }

    fun makeInactive(state: L.i0_2) {
        val fragment = state.c
        // When fragment.C is set, the fragment goes to whyImages' h before it is deactivated.
        if (fragment.C) {
            (whyImages as L.e0_2).h(fragment)
        }
        val active = texts as HashMap<String, L.i0_2?>
        // The entry is cleared only if it is this exact state object; the key stays in the map
        // with a null value, and the log line needs the previous value to have been non-null.
        if (active[fragment.e] === state && active.put(fragment.e, null) != null && FragmentManager.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "Removed fragment from active set $fragment")
        }
    }

    /**
     * Moves waiting calls to the running queue while fewer than 64 run and the call's counter
     * is below 5, then hands each moved call to the executor.
     */
    fun promoteAndExecute() {
        // Calls to start are collected under the lock but executed after it is released, so
        // execute and the failure callbacks never run while holding this monitor.
        val executable = ArrayList<RealCall.AsyncCall>()
        synchronized(this) {
            val iterator = (texts as ArrayDeque<RealCall.AsyncCall>).iterator()
            while (iterator.hasNext()) {
                val call = iterator.next()
                // The limit is checked before each call. For example, with 63 calls running and
                // two waiting calls whose counters are 0, the first one moves and the loop stops
                // at the second.
                if ((benefitIcons as ArrayDeque<RealCall.AsyncCall>).size >= 64) {
                    break
                }
                // A call whose counter is 5 or more stays waiting and is skipped, without holding
                // back the calls behind it; finished later undoes this increment.
                if (call.b.get() < 5) {
                    iterator.remove()
                    call.b.incrementAndGet()
                    executable.add(call)
                    (benefitIcons as ArrayDeque<RealCall.AsyncCall>).add(call)
                }
            }
            // Counts the running calls; the result is not used.
            synchronized(this) {
                (benefitIcons as ArrayDeque<*>).size
                (whyImages as ArrayDeque<*>).size
            }
        }
        for (i in 0 until executable.size) {
            val call = executable[i]
            val executor = synchronized(this) {
                // The executor is created once, on first use: no core threads, no upper bound,
                // idle threads kept for 60 seconds, and a SynchronousQueue, so each task gets an
                // idle thread or a new one.
                if (context == null) {
                    val name = o2.b_2.f + " Dispatcher"
                    context = ThreadPoolExecutor(
                        0,
                        Int.MAX_VALUE,
                        60L,
                        TimeUnit.SECONDS,
                        SynchronousQueue<Runnable>(),
                        o2.a_2(name, false),
                    )
                }
                context as ThreadPoolExecutor
            }
            val realCall = call.c
            try {
                try {
                    // After a successful execute, continue skips the finished call at the bottom
                    // of the loop.
                    executor.execute(call)
                    continue
                } catch (e: RejectedExecutionException) {
                    // On rejection, the call is failed with an InterruptedIOException that carries
                    // the rejection as its cause, reported through call.a.c, and then finished
                    // below so its slot and counter are released.
                    val ioException = InterruptedIOException("executor rejected")
                    ioException.initCause(e)
                    realCall.j(ioException)
                    call.a.c(realCall, ioException)
                }
            } catch (e: Throwable) {
                // Any throwable from the failure path still finishes the call before it is
                // rethrown.
                realCall.a.a.finished(call)
                throw e
            }
            realCall.a.a.finished(call)
        }
    }

    fun toPresentation(content: Catalog?): Showcase {
        // The first call forces the lazy Texts load.
        val value = (texts as Lazy<Texts>).value
        val benefits = ArrayList<ShowcaseBenefit>(value.benefits.size)
        var index = 0
        for (item in value.benefits) {
            val icon = (benefitIcons as List<Int>)[index]
            // Only the fourth benefit, at index 3, gets true for the last argument.
            benefits.add(ShowcaseBenefit(iconRes = icon, title = item.title, text = item.text, opensDetails = index == 3))
            index++
        }
        val why = ArrayList<WhyItem>()
        for (whyTexts in value.why) {
            val image = whyTexts.image
            // Only the text after the last '/' is looked up, so "img/why-2.jpg" becomes
            // "why-2.jpg", and a name with no slash is used whole; reasons whose name is not in
            // the map are dropped.
            val whyItem = (whyImages as Map<String, Int>)[image.substringAfterLast('/')]?.let {
                WhyItem(it, whyTexts.title, whyTexts.text)
            }
            if (whyItem != null) {
                why.add(whyItem)
            }
        }
        val reviews = ArrayList<RoomReview>()
        for (reviewTexts in value.reviews) {
            // A review is kept only when content is non-null and both the room and its place are
            // found.
            val r = content?.getRoomById(reviewTexts.room)
            val p = if (r != null) content?.getPlaceById(r.placeId) else null
            val review = if (r != null && p != null) {
                RoomReview(
                    reviewTexts.room,
                    "${value.roomTitle} ${r.name}, ${p.name}",
                    reviewTexts.text,
                    "— ${reviewTexts.author}",
                )
            } else {
                null
            }
            if (review != null) {
                reviews.add(review)
            }
        }
        return Showcase(
            benefits,
            value.whyHeader,
            value.whyIntro,
            why,
            value.reviewsHeader,
            value.reviewsNote,
            reviews,
        )
    }

    fun setSavedState(bundle: Bundle?, key: String): Bundle? {
        // A non-null bundle is stored under key and null removes the key; either way the result is
        // the bundle previously stored there, or null.
        val saved = benefitIcons as HashMap<String, Bundle>
        if (bundle != null) {
            return saved.put(key, bundle)
        }
        return saved.remove(key)
    }

    /**
     * The calendar subscription's buttons (LinkClickListener, the MessagingViews role): the
     * subscription shown (a CalendarSubscriptionModel, set by whoever draws it; null until then) and
     * the starter of other apps, the role's UI helper.
     */
    var subscription: Any? = null
    val launcher: Any? get() = benefitIcons
}
