/*
 * Builds the whole search sheet in the constructor and hands it out through getRoot. Screen height
 * and font scale are read once and decide the gaps, the insets and where the title sits. Two edit
 * fields share one rounded section. A status line and a search button with a spinner over it share
 * a second one. Both sections and a details header scroll inside a sheet beneath a gradient
 * header. Clicks go to onSearch and onChoose. Text changes in either field go to onInput.
 */
package app.map

import place.psycho.prototype.R

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import app.booking5.DelegatingFunctionReference
import app.booking5.ScreenActionHandler
import app.color.ColorResolver
import app.common.AppUtils
import app.update.ButtonStyle
import app.update.ViewUtils
import messaging.support.MessagingUtils

class SearchPanelLayout(
    val context: Context,
    onInput: DelegatingFunctionReference,
    onSearch: ScreenActionHandler,
    onChoose: ScreenActionHandler
) {
    /**
     * This is the only view reached through getRoot; the child views below are public fields
     * instead.
     */
    private val root: FrameLayout
    @JvmField val searchInput: EditText
    @JvmField val phoneInput: EditText
    val statusText: TextView
    val progressBar: ProgressBar
    val searchButton: Button
    val searchSection: LinearLayout
    val searchButtonRow: LinearLayout
    /**
     * This is 16 dp in pixels. It is reused for the side insets of the fields, the separators, the
     * scrolling column and the spinner's start margin.
     */
    val padding: Int
    val headerText: TextView
    val divider: View
    val statusDivider: View
    @JvmField var visible = false

    init {
        // Screens at most 620 dp tall count as short. For example, a 600 dp screen gets a gap of
        // 20, a 100 dp input and a 6 dp top margin, while a 640 dp screen gets 40, 116 dp and 24
        // dp.
        val isShortScreen = context.resources.configuration.screenHeightDp <= 620
        // At a font scale of 1.5 or more, the title leaves the phone row and goes on its own line
        // below it.
        val largeFont = context.resources.configuration.fontScale >= 1.5f
        padding = ViewUtils.dpToPx(context, 16)
        val verticalGap = if (isShortScreen) 20 else 40

        searchInput = createEditText(R.id.search_area_input, R.string.search_events, 147457).apply {
            gravity = 8388659
            minLines = 4
            maxLines = 10
            // This floor on height applies on top of the four-line minimum.
            minimumHeight = ViewUtils.dpToPx(context, if (isShortScreen) 100 else 116)
        }

        phoneInput = createEditText(R.id.search_phone_input, R.string.search_phone, 3).apply {
            setSingleLine()
            imeOptions = 6
            // Autofill hints exist only from API 26, so older devices build the field without one.
            if (Build.VERSION.SDK_INT >= 26) setAutofillHints(View.AUTOFILL_HINT_PHONE)
        }

        divider = View(context).apply { setBackgroundColor(ColorResolver.getColor(context, R.color.border)) }

        searchSection = ViewUtils.verticalLayout(context).apply {
            background = ViewUtils.roundedBackground(context, R.color.paper, 24, null)
            ViewUtils.addStacked(this, searchInput, 0)
            // A one-dp inset line separates the search field from the phone field.
            addWithMargins(divider)
            ViewUtils.addStacked(this, phoneInput, 0)
        }

        statusText = ViewUtils.textView(context, "", 15f, R.color.ink_muted, 16).apply {
            setPadding(padding, ViewUtils.dpToPx(context, 12), padding, ViewUtils.dpToPx(context, 12))
            setAccessibilityLiveRegion(1)
        }

        statusDivider = View(context).apply { setBackgroundColor(ColorResolver.getColor(context, R.color.border)) }

        headerText = ViewUtils.textView(context, context.getString(R.string.details), 17f, 0, 24).apply {
            id = R.id.details_heading
            background = ViewUtils.roundedBackground(context, R.color.paper, 24, null)
            setPadding(padding, ViewUtils.dpToPx(context, 12), padding, ViewUtils.dpToPx(context, 12))
            setAccessibilityLiveRegion(1)
        }

        progressBar = ProgressBar(context).apply {
            indeterminateTintList = ColorStateList.valueOf(ColorResolver.getColor(context, R.color.ink))
            contentDescription = context.getString(R.string.searching)
            setAccessibilityLiveRegion(1)
        }

        searchButton = ViewUtils.button(context, context.getString(R.string.search), 17f).apply {
            id = R.id.search_button
            typeface = Typeface.DEFAULT
            setTextColor(ColorResolver.getColor(context, R.color.ink))
            gravity = 8388627
            minimumHeight = ViewUtils.dpToPx(context, 52)
            setPadding(padding, 0, padding, 0)
            // The button only forwards the click; whatever the search does lives in onSearch.
            setOnClickListener { onSearch.invoke() }
        }

        searchButtonRow = ViewUtils.verticalLayout(context).apply {
            background = ViewUtils.roundedBackground(context, R.color.paper, 24, null)
            // Clipping to the rounded outline keeps the square button frame inside the rounded
            // corners.
            clipToOutline = true
            ViewUtils.addStacked(this, statusText, 0)
            addWithMargins(statusDivider)
            val buttonFrame = FrameLayout(context).apply {
                minimumHeight = ViewUtils.dpToPx(context, 52)
                addView(searchButton, FrameLayout.LayoutParams(-1, -2))
                val spinnerSize = ViewUtils.dpToPx(context, 22)
                // The spinner is added after the button in the same frame, so it draws over the
                // button's start edge, inset by padding, and does not take its own row.
                addView(progressBar, FrameLayout.LayoutParams(spinnerSize, spinnerSize, 8388627).apply { marginStart = padding })
            }
            ViewUtils.addStacked(this, buttonFrame, 0)
        }

        root = FrameLayout(context).apply {
            setBackgroundColor(ColorResolver.getColor(context, R.color.background))
        }

        val headerContent = ViewUtils.verticalLayout(context).apply {
            background = MessagingUtils.createGradientBackground(context)
            clipChildren = false
            clipToPadding = false
            setPadding(padding, ViewUtils.dpToPx(context, if (isShortScreen) 10 else 15), padding, ViewUtils.dpToPx(context, 5))

            val title = ViewUtils.textView(context, context.getString(R.string.ill_help), 17f, 0, 8).apply {
                gravity = 17
                ViewUtils.setHeading(this, true)
            }

            val phoneButton = ViewUtils.button(context, context.getString(R.string.show_phone), 17f).apply {
                gravity = 17
                typeface = A1.h_2.z(this).buttonTypeface()
                setTextColor(ColorResolver.getColor(context, R.color.ink))
                val inset = ViewUtils.dpToPx(context, if (isShortScreen) 12 else 16)
                setPadding(inset, 0, inset, 0)
                kotlin.jvm.internal.l_2.Z(this, R.drawable.white_btn, ButtonStyle.CAPSULE_BUTTON)
                setOnClickListener { onChoose.invoke() }
            }

            val phoneRow = LinearLayout(context).apply {
                clipChildren = false
                gravity = 16
                addView(phoneButton, LinearLayout.LayoutParams(-2, -2))
                // With normal font, the title sits beside the button and takes the rest of the
                // width. After it comes a fixed spacer: 74 dp on screens at least 360 dp wide and
                // 16 dp on narrower ones.
                if (!largeFont) {
                    addView(
                        title,
                        LinearLayout.LayoutParams(0, -2, 1f).apply {
                            marginStart = ViewUtils.dpToPx(context, 4)
                        }
                    )
                    addView(
                        View(context),
                        LinearLayout.LayoutParams(
                            ViewUtils.dpToPx(context, if (context.resources.configuration.screenWidthDp >= 360) 74 else 16),
                            0
                        )
                    )
                }
            }

            ViewUtils.addStacked(this, phoneRow, 0)
            // With large font, title was never added to the row, so it is stacked under it here
            // with a gap of 6.
            if (largeFont) ViewUtils.addStacked(this, title, 6)
        }

        val detailsArea = ScrollView(context).apply {
            id = R.id.details_scroll
            clipToPadding = false
            isVerticalScrollBarEnabled = false
            val column = ViewUtils.verticalLayout(context).apply {
                setPadding(padding, 0, padding, padding)
                ViewUtils.addStacked(this, searchSection, verticalGap)
                // The gap above the button section is 20 on short screens and 35 otherwise, unlike
                // the shared verticalGap.
                ViewUtils.addStacked(this, searchButtonRow, if (isShortScreen) 20 else 35)
                ViewUtils.addStacked(this, headerText, verticalGap)
            }
            addView(column)
            // The scroll view is linked to headerContent, because that header is laid over it in
            // the same sheet.
            AppUtils.syncWithHeader(this, headerContent, null, 2)
        }

        val sheet = FrameLayout(context).apply {
            background = ViewUtils.roundedBackground(context, R.color.surface, 30, null)
            clipToOutline = true
            isFocusableInTouchMode = true
            addView(detailsArea, FrameLayout.LayoutParams(-1, -1))
            // headerContent is added after detailsArea, so the header draws on top of the
            // scrolling content.
            addView(headerContent, FrameLayout.LayoutParams(-1, -2))
            // Focus is requested on the sheet itself, not on either edit field.
            requestFocus()
        }

        // The sheet sits 6 dp below the top on short screens and 24 dp otherwise.
        root.addView(sheet, FrameLayout.LayoutParams(-1, -1).apply { topMargin = ViewUtils.dpToPx(context, if (isShortScreen) 6 else 24) })

        // The watchers are added only after every view exists. Tag 0 marks the search field and
        // tag 1 the phone field.
        searchInput.addTextChangedListener(FormWatcher(this, onInput, 0))
        phoneInput.addTextChangedListener(FormWatcher(this, onInput, 1))
    }

    fun getRoot(): FrameLayout = root

    /**
     * Adds a one-dp, full-width separator inset by padding on both sides. It is a member
     * extension, so it can only be used inside this class.
     */
    fun LinearLayout.addWithMargins(child: View) {
        addView(child, LinearLayout.LayoutParams(-1, ViewUtils.dpToPx(context, 1)).apply {
            marginStart = padding
            marginEnd = padding
        })
    }

    /**
     * Gives both inputs the same look. There is no background, so the section's rounded background
     * shows through; the text is 17 sp, the minimum height is 52 dp and the insets match padding.
     * The caller supplies id, hint resource and input type.
     */
    fun createEditText(id: Int, hint: Int, inputType: Int): EditText {
        return EditText(context).apply {
            this.id = id
            this.inputType = inputType
            setHint(hint)
            textSize = 17f
            typeface = Typeface.DEFAULT
            minimumHeight = ViewUtils.dpToPx(context, 52)
            background = null
            setTextColor(ColorResolver.getColor(context, R.color.navy))
            setHintTextColor(ColorResolver.getColor(context, R.color.ink_hint))
            setPadding(padding, ViewUtils.dpToPx(context, 12), padding, ViewUtils.dpToPx(context, 12))
        }
    }
}
