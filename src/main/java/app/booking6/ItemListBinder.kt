/*
 * Binds booking options and dividers into a LinearLayout and forwards updates to a connection. The
 * ItemHost constructor keeps a ConnectionKey and leaves context and inflater null, so only
 * onUpdate and deliverUpdate work with it. The RoomDetailBinding constructor wires the screen's
 * buttons and input field and supplies the inflater renderRows needs. The untyped binding and
 * model fields hold whichever pair the constructor received.
 */
package app.booking6

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.booking3.Divider
import app.booking3.ListItem
import app.booking3.Option
import app.booking5.AppViewModel
import app.booking5.ClickDispatcher2
import app.client.ServiceClient
import app.compat.ColorResolver
import app.coroutine.AppUtils
import app.exception.ParcelException
import app.fragment.ResourceUtils
import app.host.ConnectionKey
import app.host.Context2
import app.host.ItemHost
import app.listener.UpdateListener
import app.scroll.ScrollAction
import app.ui.TextChangeWatcher
import app.ui.binding.RoomDetailBinding
import app.update.Update
import app.viewcompat.ViewAccessibility
import app.widget.ViewUtils

internal class ItemListBinder : UpdateListener {
    constructor(host: ItemHost, client: ServiceClient, key: ConnectionKey) {
        this.host = host
        context = null
        inflater = null
        loaded = false
        this.binding = client
        this.model = key
    }

    constructor(binding: RoomDetailBinding, model: AppViewModel) {
        this.binding = binding
        this.model = model
        val root = binding.rootLayout
        val context = root.context
        this.context = context
        inflater = LayoutInflater.from(context)
        AppUtils.getAppComponent(root).applyTypeface(root)
        root.requestFocus()
        ViewAccessibility.setAccessibilityHeading(binding.seventhText, true)
        // Each listener carries an index from 0 to 5 that follows this call order, not the button
        // names.
        binding.firstButton.setOnClickListener(OptionsSnapshot(this, 0))
        binding.secondButton.setOnClickListener(OptionsSnapshot(this, 1))
        binding.fifthButton.setOnClickListener(OptionsSnapshot(this, 2))
        binding.fourthButton.setOnClickListener(OptionsSnapshot(this, 3))
        binding.seventhButton.setOnClickListener(OptionsSnapshot(this, 4))
        binding.inputField.addTextChangedListener(TextChangeWatcher(6, this))
        binding.thirdButton.setOnClickListener(OptionsSnapshot(this, 5))
    }

    var context: Context? = null
    var inflater: LayoutInflater? = null
    val binding: Any?
    val model: Any
    var host: ItemHost? = null
    var loaded = false

    override fun onUpdate(update: Update?) {
        val action = ScrollAction(this, update)
        // The ScrollAction runs on the host handler's thread rather than the caller's; host must
        // be set, which only the first constructor does.
        host!!.handler.post(action)
    }

    fun renderRows(container: LinearLayout, items: List<ListItem?>) {
        // Emptying the container first makes each call replace the list rather than append to it.
        container.removeAllViews()
        items.forEach { item ->
            val context = context
            // Null items and any type other than Option or Divider throw ParcelException.
            when (item) {
                is Option -> {
                    val rowLayout = inflater!!.inflate(2131427369, container, false)
                    container.addView(rowLayout)

                    val v1 = ViewUtils.findChildViewById(rowLayout, 2131296948) as TextView?
                    val v2 = if (v1 != null) ViewUtils.findChildViewById(rowLayout, 2131296949) as TextView? else null
                    val v3 = if (v2 != null) ViewUtils.findChildViewById(rowLayout, 2131296950) as TextView? else null

                    if (v1 == null || v2 == null || v3 == null) {
                        val missingId = when {
                            v1 == null -> 2131296948
                            v2 == null -> 2131296949
                            else -> 2131296950
                        }
                        throw NullPointerException("Missing required view with ID: ".plus(rowLayout.resources.getResourceName(missingId)))
                    }

                    (rowLayout as LinearLayout).isSelected = item!!.selected
                    v1.text = item!!.title

                    // Late-exit times get a suffix joined by a middle dot; the same text feeds the
                    // content description.
                    val timeText = if (item!!.lateExit) {
                        ResourceUtils.appendSuffix(item!!.time, " \u00b7 ", context!!.getString(2131689801))
                    } else {
                        item!!.time
                    }
                    v3.text = timeText
                    v2.text = item!!.price

                    // Screen readers get one combined description of title, time and price instead
                    // of three separate views.
                    rowLayout.contentDescription = "${item!!.title}, $timeText, ${item!!.price}"
                    rowLayout.setOnClickListener(ClickDispatcher2(this, 26, item!!))
                }
                is Divider -> {
                    val tv = TextView(context!!)
                    tv.text = item!!.text
                    tv.gravity = 17
                    tv.setTextColor(ColorResolver.resolve(tv.context, 2131034155))
                    val density = context.getResources().getDisplayMetrics().density
                    // 8dp above and below, rounded to nearest: at density 2.75 this is 22.5,
                    // giving 22 px.
                    tv.setPadding(0, (8f * density + 0.5f).toInt(), 0, (8f * density + 0.5f).toInt())
                    container.addView(tv)
                }
                else -> throw ParcelException()
            }
        }
    }

    /**
     * Needs the ConnectionKey constructor, since model is cast to ConnectionKey; nothing happens
     * when no connection is registered for that key.
     */
    fun deliverUpdate(update: Update?) {
        (host!!.connections[model as ConnectionKey] as Context2?)?.handleUpdate(update)
    }
    companion object {
        @JvmStatic
        fun bindText(view: TextView, text: String?) {
            view.text = text
            // A null text hides the view instead of leaving an empty line.
            view.visibility = if (text != null) View.VISIBLE else View.GONE
        }
    }
}
