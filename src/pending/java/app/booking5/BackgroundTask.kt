/*
 * Runs one of three jobs picked by the constructor that built it, with the untyped first, second
 * and third fields holding that job's inputs. Mode 0 posts work to a contacts binding's scroll
 * view. Mode 1 runs a call and posts the result through a Handler. Mode 2 builds a message-handled
 * request from an intent's extras and attaches a latch-holding callback to the outcome. The casts
 * in run assume each field holds the type its mode expects.
 */
package app.booking5

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.widget.ScrollView
import app.ui.binding.ContactsSection
import app.ui.scroll.ScrollModel
import java.util.concurrent.CountDownLatch

class BackgroundTask : Runnable {
    @JvmField
    val mode: Int

    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    /**
     * All fields stay null here, so they must be assigned before run is called.
     */
    constructor() {
        mode = 1
    }

    constructor(first: Context?, second: v0.a_2?, third: CountDownLatch?) {
        mode = 2
        this.first = first
        this.second = second
        this.third = third
    }

    // The view argument is not used; the binding's own scroll view is posted to.
    constructor(view: ScrollView?, first: ContactsSection?, second: BookingHostFragment?, third: ScrollModel?) {
        mode = 0
        this.first = first
        this.second = second
        this.third = third
    }

    override fun run() {
        when (mode) {
            0 -> {
                val binding = first as ContactsSection
                val target = third as ScrollModel
                val fragment = second as BookingHostFragment
                (binding.scrollView as ScrollView).post(P0.l_2(fragment, 8, target))
            }

            1 -> {
                // Any exception thrown by the call, including a failed cast of first, becomes a
                // null result that is still posted.
                val result: Any? = try {
                    (first as v.c_2).call()
                } catch (e: Exception) {
                    null
                }

                val consumer = second as v.d_2
                (third as Handler).post(P0.l_2(consumer, 10, result))
            }

            else -> {
                val message = second as v0.a_2
                val intent = message.a
                val messageId = intent.getStringExtra("google.message_id")
                // The message id comes from the prefixed key, falling back to the plain one;
                // TextUtils.isEmpty treats a missing or zero-length id as absent.
                val empty = TextUtils.isEmpty(messageId ?: intent.getStringExtra("message_id"))
                var productId: Int? = null

                val result: P0.s_2
                if (empty) {
                    result = kotlin.jvm.internal.l_2.y(null)
                } else {
                    val bundle = Bundle()
                    val idIntent = message.a
                    val id = idIntent.getStringExtra("google.message_id")
                    bundle.putString("google.message_id", id ?: idIntent.getStringExtra("message_id"))
                    val productIntent = message.a
                    if (productIntent.hasExtra("google.product_id")) {
                        // hasExtra guards this read, so the default of 0 is never used and
                        // productId stays null when the extra is missing.
                        productId = productIntent.getIntExtra("google.product_id", 0)
                    }
                    if (productId != null) {
                        bundle.putInt("google.product_id", productId)
                    }
                    bundle.putBoolean("supports_message_handled", true)

                    val client = v0.m_2.a(first as Context)
                    // The counter is read and bumped under the client's lock, so concurrent tasks
                    // get distinct ids: with d at 5, this request gets 5 and d becomes 6.
                    val requestId = synchronized(client) { client.d++ }
                    result = client.b(v0.l_2(requestId, 2, bundle, 0))
                }

                val latch = third as CountDownLatch
                result.g(P0.q_2.c, P0.k_2(latch))
            }
        }
    }
}
