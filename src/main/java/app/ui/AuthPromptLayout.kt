/*
 * Builds and refreshes the identity-verification card: a scan button, a status line, a hint line,
 * one row per document field and a continue button. All views are created in property
 * initializers, so the constructor already yields the finished tree that getRoot returns. bind
 * then only changes visibility, text, enabled state and thumbnails from a BookingStep. showHeader
 * selects between two modes: with it a heading is shown and thumbnails are left alone; without it
 * thumbnails are decoded and imageCache records what they show. reset clears the dialog, the
 * thumbnails and the cache, so the next bind decodes everything again.
 */
package app.ui

import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.R
import app.booking2.BookingStep
import app.model2.FormField
import app.registration.PageData
import app.registration.PassportPage
import app.update.ViewUtils

class AuthPromptLayout(
    val context: Context,
    val state: BookingState,
    val showHeader: Boolean
) {
    var dialog: AlertDialog? = null
    /**
     * Compact means a screen height of 620dp or less, so a 640dp-tall screen gets the larger 52dp
     * buttons and 16dp text paddings.
     */
    val isCompact = context.resources.configuration.screenHeightDp <= 620
    /**
     * Property initializers run top to bottom, so sidePadding and buttonMinHeight must stay above
     * the first createButton call or it would read them as zero.
     */
    val sidePadding = ViewUtils.dpToPx(context, 16)
    val buttonMinHeight = ViewUtils.dpToPx(context, if (isCompact) 48 else 52)
    val hasCamera = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    // Images currently shown in the row thumbnails, so unchanged ones are not decoded again
    var imageCache: Map<PageData, ByteArray> = emptyMap()

    val scanButton = createButton(R.id.scan_id, R.string.booking_scan_id).apply {
        setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_camera_18, 0, 0, 0)
        setOnClickListener {
            // Without any camera the scan button falls back to the pick callback for the
            // IDENTITY_SCAN field.
            if (hasCamera) state.onScanRequested.invoke(state) else state.onPick.invoke(state, FormField.IDENTITY_SCAN)
        }
    }

    val statusText = createText(R.color.tint_highlight_picker, "").apply {
        id = R.id.verification_status
        accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
    }

    val hintText = createText(R.color.tint_dim_tertiary, "").apply {
        id = R.id.verification_hint
        setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_face_18, 0, 0, 0)
        compoundDrawablePadding = ViewUtils.dpToPx(context, 8)
        accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
    }

    val rows = listOf(
        ActionRow(this, PassportPage.NAME, R.string.booking_photo_id_name, R.id.photo_id_name_row),
        ActionRow(this, PassportPage.REGISTRATION, R.string.booking_registration_photo, R.id.registration_photo_row)
    )

    val continueButton = createButton(R.id.verification_continue, R.string.booking_verify_identity).apply {
        setOnClickListener { state.onContinue.invoke(state) }
        accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
    }

    /**
     * Every row is preceded by an indented divider and one more follows the last row, so two rows
     * give divider, row, divider, row, divider, then the continue button.
     */
    val rowsLayout = ViewUtils.verticalLayout(context).apply {
        id = R.id.verification_rows
        rows.forEach { row ->
            addDivider(this, indented = true)
            ViewUtils.addWithTopMargin(this, row.layout, 0)
        }
        addDivider(this, indented = true)
        ViewUtils.addWithTopMargin(this, continueButton, 0)
    }

    /**
     * These two dividers are kept as fields because bind shows each one only while the text below
     * it is visible.
     */
    val dividerTop = createDivider()
    val dividerBottom = createDivider()

    val rootLayout = ViewUtils.verticalLayout(context).apply {
        if (showHeader) {
            val header = ViewUtils.textView(context, context.getString(R.string.booking_verify_identity_title), 16f, R.color.tint_key_signature, true)
            header.setPadding(sidePadding, 0, sidePadding, 0)
            ViewCompat.setAccessibilityHeading(header, true)
            ViewUtils.addWithTopMargin(this, header, if (isCompact) 22 else 35)
        }
        val card = ViewUtils.verticalLayout(context).apply {
            background = ViewUtils.roundedBackground(context, R.color.card_background, 24, null)
            clipToOutline = true
            ViewUtils.addWithTopMargin(this, createText(R.color.tint_checkbox, context.getString(R.string.booking_id_documents)), 0)
            addDivider(this)
            ViewUtils.addWithTopMargin(this, scanButton, 0)
            addDivider(this, dividerTop)
            ViewUtils.addWithTopMargin(this, statusText, 0)
            addDivider(this, dividerBottom)
            ViewUtils.addWithTopMargin(this, hintText, 0)
            ViewUtils.addWithTopMargin(this, rowsLayout, 0)
        }
        ViewUtils.addWithTopMargin(this, card, if (showHeader) 8 else 12)
    }

    fun addDivider(
        layout: LinearLayout,
        divider: View = createDivider(),
        indented: Boolean = false
    ) {
        // The divider is 1dp tall. An indented divider starts 40dp plus the 16dp side padding, so
        // 56dp in, while the end margin is always the side padding.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(layout.context, 1))
        val indent = if (indented) ViewUtils.dpToPx(layout.context, 40) else 0
        params.marginStart = indent + sidePadding
        params.marginEnd = sidePadding
        layout.addView(divider, params)
    }

    fun createDivider(): View = View(context).apply {
        setBackgroundColor(ContextCompat.getColor(context, R.color.tint_divider_profile))
    }

    fun getRoot(): LinearLayout = rootLayout

    fun createText(
        textColorRes: Int,
        text: String
    ): TextView = ViewUtils.textView(context, text, 15f, textColorRes).apply {
        val padding = ViewUtils.dpToPx(context, if (isCompact) 12 else 16)
        setPadding(sidePadding, padding, sidePadding, padding)
    }

    fun createButton(
        id: Int,
        textRes: Int
    ): Button = ViewUtils.textButton(context, context.getString(textRes), 17f).apply {
        this.id = id
        typeface = Typeface.DEFAULT
        minimumHeight = buttonMinHeight
        gravity = Gravity.START or Gravity.CENTER_VERTICAL
        val paddingValue = ViewUtils.dpToPx(context, if (isCompact) 7 else 10)
        setPadding(sidePadding, paddingValue, sidePadding, paddingValue)
        compoundDrawablePadding = ViewUtils.dpToPx(context, 18)
    }

    /**
     * Emptying the cache matters because the next bind could otherwise see the same arrays as
     * before and skip decoding into the thumbnails just cleared.
     */
    fun reset() {
        dialog?.dismiss()
        rows.forEach { it.thumbnail.setImageDrawable(null) }
        imageCache = emptyMap()
    }

    fun bind(view: BookingStep) {
        // With a header the card follows availableInProfile; without one it is shown only when
        // signedIn is true and error is false.
        rootLayout.visibility = if (if (showHeader) view.availableInProfile else !(!view.signedIn || view.error)) View.VISIBLE else View.GONE

        val message = view.message
        ViewUtils.setTextOrHide(statusText, message)
        dividerTop.visibility = if (statusText.visibility == View.VISIBLE) View.VISIBLE else View.GONE

        val status = view.status
        ViewUtils.setTextOrHide(hintText, status)
        dividerBottom.visibility = if (hintText.visibility == View.VISIBLE) View.VISIBLE else View.GONE

        rowsLayout.visibility = if (view.editable) View.VISIBLE else View.GONE

        // Continue needs at least one captured page and no pending work. While submitting it shows
        // a different label and keeps the enabled colour even when disabled.
        continueButton.isEnabled = !view.busy && !view.pages.isEmpty()
        continueButton.setText(if (view.submitting) R.string.life_pref_auth else R.string.booking_verify_identity)
        continueButton.setTextColor(ContextCompat.getColor(context, if (continueButton.isEnabled || view.submitting) R.color.tint_sticker else R.color.tint_key_signature))

        rows.forEach { row ->
            val field = row.spec
            val hasImage = view.pages.containsKey(field)
            val owner = this
            row.button.let { button ->
                button.isEnabled = !view.busy
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(if (hasImage) R.drawable.ic_success_18 else R.drawable.ic_action_14, 0, 0, 0)
                val actionText = if (hasImage) owner.context.getString(R.string.booking_change) else null
                ViewCompat.setStateDescription(button, actionText)
                // A new listener is built on every bind so that it carries the current hasImage
                // value.
                button.setOnClickListener(ClickHandler(owner, row, hasImage))
            }
            if (!owner.showHeader) {
                val bytes = view.pages[field]
                row.thumbnail.visibility = if (bytes != null) View.VISIBLE else View.GONE
                // ByteArray inequality compares references, so decoding is skipped only when the
                // very same array is bound again. A copy with equal bytes is decoded anew, and a
                // null entry clears the image.
                if (bytes != owner.imageCache[field]) {
                    row.thumbnail.setImageBitmap(bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) })
                }
            }
        }

        // The cache is stored only in the no-header mode, matching the only branch that sets
        // thumbnails.
        if (!showHeader) imageCache = view.pages
    }
}
