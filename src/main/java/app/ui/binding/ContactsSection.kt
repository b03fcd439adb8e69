/*
 * Builds a profile contacts screen out of views created in code and appends it to a holder's
 * container. The first constructor makes card columns, fills them with tappable rows and a strip
 * of messenger icon buttons, wraps most cards in titled sections with footers, and adds the blocks
 * in a fixed order. Rows come from the shared createRow, which inflates an item binding and
 * attaches a click handler. Messenger buttons go through openContact, which picks an intent action
 * and, when no app can handle it, falls back to a clipboard copy or a toast. Every helper reads
 * the context field, so it must be set before anything else.
 */
package app.ui.binding

import place.psycho.prototype.R

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.booking3.MessagingViews
import app.booking5.ActionClickListener
import app.booking5.CheckoutActionHandler
import app.booking5.ScreenActionHandler
import app.booking5.ActionReference
import app.chat.ContactTypeAction
import app.content.MultiTypeHolder
import app.functions.Producer
import app.text.StringUtils
import tickets.MessengerKind
import app.model.MessengerEntry
import app.resources.ColorResolver
import app.resources.ColorCompat
import app.view.ViewUtils

// The second constructor reuses these fields to hold the inflated views of a layout.
class ContactsSection {
    val screen: Any
    @JvmField val presenter: Any
    val context: Any
    val inflater: Any
    val clipboard: Any
    val supportRow: Any
    val socialsLayout: LinearLayout
    val feedbackRow: Any
    val faqRow: Any

    // The home screen (HomeScreen) reads the second constructor's views under its own names: the
    // hero frame, the hero image, the heading and the benefits card.
    val listActivity: FrameLayout get() = feedbackRow as FrameLayout
    val counterToggle: ImageView get() = context as ImageView
    val routeRow: TextView get() = faqRow as TextView
    val content: LinearLayout get() = screen as LinearLayout
    // The venue summary line under the home sections (StopStateRenderer), found in the home layout.
    val summaryText: TextView get() = socialsLayout.findViewById<View>(R.id.homeSummary) as TextView

    /**
     * Only the second constructor assigns this, so it stays null after the first.
     */
    @JvmField var titleView: KeyEvent.Callback? = null

    constructor(
        screen: MultiTypeHolder,
        onSupport: ScreenActionHandler,
        onFeedback: ScreenActionHandler,
        onFaq: CheckoutActionHandler,
        presenter: ActionReference,
    ) {
        this.screen = screen
        this.presenter = presenter
        // context is assigned before inflater, clipboard and any helper call, because they all
        // cast it to Context. createRow also reads inflater, so both fields must exist before the
        // first row is made.
        context = screen.root.context
        inflater = LayoutInflater.from(context as Context)
        clipboard = (context as Context).getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        val directCard = createColumn()
        // Flags 4 keep the icon but hide the external-link label (see the worked values in
        // createRow). The returned binding is kept in supportRow.
        supportRow = createRow(
            this,
            directCard,
            (context as Context).getString(R.string.profile_contacts_support),
            R.drawable.ic_profile_support,
            onSupport,
            4,
        )
        // Dividers between rows inside a card are inset 56dp from the start edge, while the one
        // above the messenger strip uses only 16dp.
        addDivider(directCard, marginStart = 56)
        // Parentheses are stripped from the number before it is formatted into the string
        // resource, so a value like "(12) 34" becomes "12 34".
        val phone = (context as Context).getString(R.string.profile_contact_phone, "8 (800) 555-01-23".filterNot { it == '(' || it == ')' })
        createRow(this, directCard, phone, R.drawable.ic_profile_phone, ContactTypeAction(this, 0), 4)
        addDivider(directCard, marginStart = 56)
        createRow(this, directCard, (context as Context).getString(R.string.profile_contact_email), R.drawable.ic_profile_email, ContactTypeAction(this, 1), 4)

        addDivider(directCard, marginStart = 16)
        // A horizontal strip with one icon button per MessengerEntry, added as the last child of
        // the first card.
        val messengersRow = LinearLayout(context as Context).apply {
            gravity = Gravity.CENTER
            orientation = LinearLayout.HORIZONTAL
            listOf(
                MessengerEntry(MessengerKind.TELEGRAM, R.drawable.ic_telegram, "Telegram"),
                MessengerEntry(MessengerKind.WHATSAPP, R.drawable.app_whatsapp, "WhatsApp"),
                MessengerEntry(MessengerKind.VK_MESSAGES, R.drawable.app_vk, context.getString(R.string.profile_messenger_vk)),
                MessengerEntry(MessengerKind.MAX, R.drawable.ic_max, "MAX"),
            ).forEach { entry ->
                val kind = entry.first as MessengerKind
                // The entry slots are read through casts, so a wrong type in any slot throws
                // ClassCastException while the screen is being built.
                val icon = (entry.second as Number).toInt()
                val label = entry.third as String
                // Width 0 with weight 1 splits the strip evenly, so each of the four buttons gets
                // a quarter of the width. The height comes from a dimension resource.
                addView(
                    ImageButton(context).apply {
                        contentDescription = label
                        setImageResource(icon)
                        // Every icon is tinted with the primary text color.
                        imageTintList = ColorCompat.getColorStateList(context, R.color.app_text_primary)
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        setBackgroundResource(R.drawable.ripple_oval_small)
                        // Each button captures its own kind, so a tap opens that messenger through
                        // openContact.
                        setOnClickListener { openContact(kind) }
                    },
                    LinearLayout.LayoutParams(
                        0,
                        resources.getDimensionPixelSize(R.dimen.messenger_button_height),
                        1f,
                    ),
                )
            }
        }
        directCard.addView(messengersRow)

        val directCard2 = createColumn()
        createRow(
            this,
            directCard2,
            (context as Context).getString(R.string.profile_contacts_vk_preferred),
            R.drawable.ic_vk,
            ContactTypeAction(this, 2),
            4,
        )
        addDivider(directCard2, 56)
        createRow(
            this,
            directCard2,
            (context as Context).getString(R.string.profile_contacts_vk_mobile),
            R.drawable.ic_profile_mobile,
            ContactTypeAction(this, 3),
            4,
        )
        addDivider(directCard2, 56)
        createRow(
            this,
            directCard2,
            "Instagram*",
            R.drawable.ic_instagram,
            ContactTypeAction(this, 4),
            4,
        )

        // This column holds a single row with flags 2 and a null icon, so no icon is shown but the
        // external-link label stays visible. The column is added to the container without a title
        // or footer.
        socialsLayout = createColumn()
        feedbackRow = createRow(
            this,
            socialsLayout,
            (context as Context).getString(R.string.profile_help_find_us),
            null,
            onFeedback,
            2,
        )

        // The visible order comes from the addView calls below, not from the order the cards were
        // built: subscribe section, VK section, the bare socials column, then the FAQ section.
        val faqCard = createColumn()
        faqRow = createRow(
            this,
            faqCard,
            (context as Context).getString(R.string.profile_contacts_faq_title),
            R.drawable.ic_help_faq,
            onFaq,
            4,
        )

        (screen.container as LinearLayout).addView(
            createSection(
                R.string.profile_contacts_subscribe_section,
                R.string.profile_contacts_subscribe_footer,
                directCard,
            ),
        )
        (screen.container as LinearLayout).addView(
            createSection(
                R.string.profile_contacts_vk_section,
                R.string.profile_contacts_vk_footer,
                directCard2,
            ),
        )
        (screen.container as LinearLayout).addView(
            socialsLayout,
            LinearLayout.LayoutParams(-1, -2).apply {
                // The bare column gets MATCH_PARENT width and WRAP_CONTENT height. The 12dp gap
                // goes through dpToPx, which gives 33px at density 2.75.
                topMargin = dpToPx(12)
            },
        )
        (screen.container as LinearLayout).addView(
            createSection(
                R.string.profile_contacts_faq_section,
                R.string.profile_contacts_faq_footer,
                faqCard,
            ),
        )
    }

    constructor(
        root: LinearLayout,
        imageView: ImageView,
        primaryButton: Button,
        firstLayout: LinearLayout,
        secondLayout: LinearLayout,
        firstFrame: FrameLayout,
        secondFrame: FrameLayout,
        messageText: TextView,
        secondaryButton: Button,
        extraText: TextView,
    ) {
        // Each field receives the view passed in the matching parameter position. No views are
        // created or wired here, and the object only holds the views it is given.
        socialsLayout = root
        context = imageView
        inflater = primaryButton
        screen = firstLayout
        presenter = secondLayout
        supportRow = firstFrame
        feedbackRow = secondFrame
        faqRow = messageText
        clipboard = secondaryButton
        titleView = extraText
    }

    /**
     * The title variant is 16sp medium sans-serif with 12dp top and 7dp bottom padding, and it is
     * passed to ViewUtils.setHeading. The footer variant is 13sp normal weight with 7dp top and
     * 6dp bottom padding. Both use 16dp side padding and the secondary text color.
     */
    fun createTextView(textRes: Int, isDirectTitle: Boolean): TextView = TextView(context as Context).apply {
        setText(textRes)
        setTextColor(ColorResolver.getColor(context, R.color.app_text_secondary))
        textSize = if (isDirectTitle) 16f else 13f
        if (isDirectTitle) {
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }
        gravity = Gravity.START
        setPadding(
            dpToPx(16),
            dpToPx(if (isDirectTitle) 12 else 7),
            dpToPx(16),
            dpToPx(if (isDirectTitle) 7 else 6),
        )
        if (isDirectTitle) {
            ViewUtils.setHeading(this, true)
        }
    }

    /**
     * clipToOutline clips the rows to the outline of the ripple_oval background, so their content
     * and pressed states stay inside that shape.
     */
    fun createColumn(): LinearLayout = LinearLayout(context as Context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundResource(R.drawable.ripple_oval)
        clipToOutline = true
    }

    fun addDivider(container: LinearLayout, marginStart: Int) {
        val divider = View(container.context).apply {
            setBackgroundColor(ColorResolver.getColor(context, R.color.app_secondary))
        }
        container.addView(divider, LinearLayout.LayoutParams(-1, dpToPx(1)).apply {
            setMarginStart(dpToPx(marginStart))
        })
    }

    /**
     * Stacks the title, the content and the footer vertically. content must not already have a
     * parent, because addView throws IllegalStateException for a view that is attached elsewhere.
     */
    fun createSection(titleRes: Int, footerRes: Int, content: LinearLayout): LinearLayout = LinearLayout(context as Context).apply {
        orientation = LinearLayout.VERTICAL
        addView(createTextView(titleRes, isDirectTitle = true))
        addView(content)
        addView(createTextView(footerRes, isDirectTitle = false))
    }

    /**
     * The intent action is chosen by the enum ordinal: 0 dials, 1 uses SENDTO, and any other value
     * uses VIEW. In every case kind.uri is parsed as the intent data.
     */
    fun openContact(kind: MessengerKind) {
        val context = this.context as Context
        val intentAction = when (kind.ordinal) {
            0 -> "android.intent.action.DIAL"
            1 -> "android.intent.action.SENDTO"
            else -> "android.intent.action.VIEW"
        }
        try {
            context.startActivity(Intent(intentAction, Uri.parse(kind.uri)))
        } catch (e: ActivityNotFoundException) {
            // For EMAIL, the uri is passed through StringUtils.removePrefix with "mailto:", copied
            // to the clipboard and shown in a dialog. Every other kind only gets a short generic
            // error toast.
            if (kind == MessengerKind.EMAIL) {
                val emailAddress = StringUtils.removePrefix(kind.uri, "mailto:")
                (clipboard as ClipboardManager).setPrimaryClip(ClipData.newPlainText(context.getString(R.string.profile_contact_email), emailAddress))
                AlertDialog.Builder(context)
                    .setTitle(R.string.profile_contact_email)
                    .setMessage(context.getString(R.string.profile_messenger_email_copied, emailAddress))
                    .setPositiveButton(17039370, null)
                    .show()
            } else {
                Toast.makeText(context, R.string.profile_error_generic, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Toggles the row's unread dot between VISIBLE and GONE, where GONE also frees its layout
     * space. The content description is set on every call, whatever the value of unread.
     */
    fun setUnreadVisible(row: MessagingViews, unread: Boolean) {
        (row.extra as View).apply {
            visibility = if (unread) View.VISIBLE else View.GONE
        }
        (row.extra as View).contentDescription = (context as Context).getString(R.string.profile_help_unread)
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 1dp gives 2.0, so
     * 2px; at density 2.75, 12dp gives 33.5, so 33px.
     */
    fun dpToPx(dp: Int): Int = (dp * (context as Context).resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        // Bit 2 in flags drops the icon; bit 4 hides the external-link label.
        @JvmStatic
        fun createRow(
            context: ContactsSection,
            container: LinearLayout,
            text: String,
            iconRes: Int?,
            onClick: Producer,
            flags: Int,
        ): MessagingViews {
            // The two bits are tested independently: 4 keeps iconRes and hides the link, 2 drops
            // the icon and shows the link, 6 hides both, and 0 shows both. The icon is also hidden
            // whenever iconRes is null.
            val shownIcon = if ((flags and 2) != 0) null else iconRes
            val showLink = (flags and 4) == 0
            // Inflates the row into container through the inflater field of the given section, so
            // that field must already hold a LayoutInflater.
            // The contact row is MessagingViews' detail-row form (kind 4): root in context, title in
            // source, link label in secondary, icon in state and the unread dot in extra.
            return MessagingViews.inflateDetailRow(context.inflater as LayoutInflater, container).apply {
                (source as TextView).text = text
                (state as ImageView).apply {
                    visibility = if (shownIcon != null) View.VISIBLE else View.GONE
                    if (shownIcon != null) {
                        setImageResource(shownIcon)
                    }
                }
                (secondary as TextView).apply {
                    visibility = if (showLink) View.VISIBLE else View.GONE
                    if (showLink) {
                        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_open_external_12, 0)
                    }
                }
                // The whole row root is the click target, with onClick wrapped in an
                // ActionClickListener built with the argument 15.
                (this.context as View).setOnClickListener(ActionClickListener(15, onClick))
            }
        }
    }
}
