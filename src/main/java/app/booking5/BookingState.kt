/*
 * Renders one page state into the room detail panel: it resolves the room, builds a status
 * message, picks the review list and room page only when they match the current room and sign-in
 * state, and maps the room page into a display model. Each call compares that model, the reviews
 * model and the price policy with the values cached on the panel and its child views, and rebuilds
 * a section only when its value has changed. A missing display model hides the body and stops
 * early. The last step schedules a scroll or layout pass, depending on which page of the panel is
 * showing.
 */
package app.booking5

import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.OneShotPreDrawListener
import actions.ScrollAction
import app.booking6.ActionClickListener3
import app.fragment.LayoutAction
import app.geo.ReviewOrder
import app.geo.Room
import app.model.ReviewModelMapper
import app.persistence.StateBinder
import app.ui2.ActionClickListener
import app.ui2.ProductDetailPanel
import app.ui2.ValueClickHandler
import app.update.ButtonStyle
import app.update.ViewUtils
import com.app.pikkn.R
import header.HeaderBinding
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.l_2
import app.status.StatusMessage
import uikit.UiKit
import java.util.Locale

/**
 * A function object that is called with each new Page. roomRef is written on every call before
 * StateBinder is built from it, so the binder and anything else holding the same Ref see the room
 * resolved by the latest call.
 */
class BookingState(
    val roomRef: Ref.ObjectRef<Room?>,
    val frame: FrameLayout,
    val fragment: BookingHostFragment,
    val mapper: ReviewModelMapper,
    val panel: ProductDetailPanel,
    val headerBinding: HeaderBinding,
) : (Page) -> Unit {

    /**
     * Steps must run in order: roomRef, id and roomsView feed every later match check, and the
     * early return below skips all room-specific rendering.
     */
    override fun invoke(page: Page) {
        val room = page.findDirectSchedule()
        roomRef.element = room
        val id = room?.id
        val roomsView = page.getHomePlace()
        val b = fragment
        val catalog = page.catalog
        // Posting runs NotifyPaymentTask on a later pass of the main loop, not inside this render.
        // It fires only when the catalog has loaded but no room resolved, a home place exists and
        // a payment notice is pending.
        if (catalog != null && id == null && roomsView != null && page.navigation.snapshot().paymentNotice != null) {
            frame.post(NotifyPaymentTask(b, page, roomsView, 0))
        }

        // catalogUnavailable takes priority over not-found. A loaded catalog that lacks either the
        // room id or the home place gives the not-found message with its second flag set. A
        // catalog that has not loaded yet gives no message at all.
        val text: StatusMessage? =
            if (page.catalogUnavailable) {
                StatusMessage(b.getString(R.string.title_error))
            } else if (catalog != null && (id == null || roomsView == null)) {
                StatusMessage(b.getString(R.string.not_found_room), true)
            } else {
                null
            }
        val roomsView2 = roomRef.element
        // Reviews apply only to a resolved room that is neither parking nor of kind "quasiroom".
        // When this is false, reviewsView stays null even though the mapper still runs.
        val is_md = roomsView2 != null && !roomsView2.isParking && roomsView2.kind != "quasiroom"
        // The reload is skipped while the page is loading. It is asked for again on each later
        // call, with newest-first order and the current sign-in flag.
        if (id != null && is_md && !page.loading) {
            b.viewModel.reviewEditor.updateList(id, page.signedIn, ReviewOrder.NEWEST, false)
        }
        var value = b.viewModel.reviewEditor.listStateFlow.value
        val signedIn = page.signedIn
        // A cached list is dropped unless it belongs to this room id and the same signed-in state.
        // Example: reviews fetched for room 42 while signed out are discarded when the page now
        // shows room 42 signed in, so the mapper gets null.
        if (value != null && id != null) {
            if (value.room != id || value.signedIn != signedIn) {
                value = null
            }
        } else {
            value = null
        }
        val mapReviews = mapper.toReviewsModel(value)
        val reviewsView = if (is_md) mapReviews else null
        val value2 = b.viewModel.roomPageFlow.value
        // The room page is kept only if its room id equals the resolved id and a home place
        // exists. A signed-out user also needs a page with no personal plan; otherwise roomPage is
        // null and the panel hides its body.
        val roomPage = if (value2 != null) {
            val intValue = value2.room.id
            if (id != null && intValue == id && roomsView != null && (signedIn || !value2.hasPersonalPlan)) value2 else null
        } else {
            null
        }
        val mapRoom = if (roomPage != null) headerBinding.mapRoom(roomPage) else null
        // Restores the gallery position saved under a per-room key, for example "roomGallery.42"
        // for id 42. It defaults to 0 when nothing is stored or no room resolved.
        val roomView = if (id != null)
            (b.viewModel.savedState.get("roomGallery.$id") as Int?) ?: 0
        else 0
        val r = StateBinder(id, roomRef, page, b, 2)
        val n = panel
        // True when the panel shows a page after the first (pageIndex above 0). The room body is
        // then kept INVISIBLE and not GONE, so it is still laid out.
        val roomPophen2 = n.pageIndex > 0
        // Set only for a later page with a loaded room model whose reviews are either absent or
        // non-empty. It is read again at the end to decide whether a scroll runs before the next
        // draw.
        n.layoutPending = roomPophen2 && mapRoom != null && !mapRoom.detailsLoading && (reviewsView == null || reviewsView.empty == null)
        val p5 = mapRoom == null || roomPophen2
        n.statsBinder.update(p5, text)
        val vb = n.binding
        // Android visibility values: 0 is VISIBLE, 4 is INVISIBLE, 8 is GONE. No model gives GONE,
        // a later page gives INVISIBLE, and otherwise the body is VISIBLE.
        vb.scrollBody.setVisibility(if (mapRoom == null) 8 else if (roomPophen2) 4 else 0)
        // Without a display model, the description is hidden and listeners are told no room is
        // shown. Returning here also skips the share binder and the final scroll/layout
        // scheduling.
        if (mapRoom == null) {
            vb.containerDesc.setVisibility(4)
            n.viewModel.onRoomShown.invoke(null)
            return
        }
        val containerBook = vb.containerBook
        // The booking container shows only for reviews that loaded without an error. The book
        // button's enabled state is then read back from that visibility, so both always agree.
        val roomsView9 = if (reviewsView != null && reviewsView.error == null) 0 else 8
        containerBook.setVisibility(roomsView9)
        val roomsView10 = containerBook.getVisibility() == 0
        val button = vb.bookButton
        button.setEnabled(roomsView10)
        val z = n.headerRows
        // The review block is rebuilt only when the reviews model differs from the one last shown.
        // Repeated emissions with an equal model leave the existing views, and any state in them,
        // untouched.
        if (reviewsView != z.shownReviews) {
            z.shownReviews = reviewsView
            val lin = z.container
            lin.removeAllViews()
            // A null model or one carrying an error leaves the container empty after
            // removeAllViews. An empty list shows only the header and the no-reviews text.
            if (reviewsView != null && reviewsView.error == null) {
                lin.addView(z.createHeader(R.string.about))
                val reviewsContext = z.context
                if (reviewsView.empty != null) {
                    l_2.h(
                        lin,
                        l_2.V(17.0f, 16, reviewsContext, reviewsContext.getString(R.string.no_reviews)),
                        12
                    )
                } else {
                    val text11 = reviewsView.all
                    if (text11 != null) {
                        l_2.h(lin, l_2.V(17.0f, 16, reviewsContext, text11), 12)
                    }
                    for (card in reviewsView.preview) {
                        l_2.h(lin, l_2.d(reviewsContext, card), 12)
                    }
                    val text10 = reviewsView.showOutdated
                    if (text10 != null) {
                        l_2.h(lin, l_2.c(reviewsContext, text10, z.onShowAll), 12)
                    }
                    // The user's own review gets its own header with a larger gap (24) above it
                    // than the 12 used between other rows.
                    val quasiroom = reviewsView.own
                    if (quasiroom != null) {
                        l_2.h(lin, z.createHeader(R.string.your_review), 24)
                        l_2.h(lin, l_2.d(reviewsContext, quasiroom), 12)
                    }
                    val text12 = reviewsView.ownAction
                    if (text12 != null) {
                        val buttonView = l_2.c(reviewsContext, text12, z.onOwnAction)
                        // Gives the own-review action button a fixed view id, so it can be found
                        // by that id after each rebuild.
                        buttonView.setId(R.id.roomAction)
                        l_2.h(lin, buttonView, 12)
                    }
                }
            }
        }
        // Runs on every call with a model, not only when the model changes. The binder then always
        // works from the latest id and roomRef.
        r.invoke(vb.shareButton)
        // n.info caches the last rendered model. Everything inside this block is rebuilt only when
        // the mapped room differs from it.
        if (mapRoom != n.info) {
            n.info = mapRoom
            val photos = mapRoom.photos
            vb.frameMap.setVisibility(if (!photos.isEmpty()) 0 else 8)
            // Passes the restored gallery index together with the photos, so the gallery reopens
            // at the saved position for this room.
            n.photoController.setPhotos(roomView, photos)
            val title = mapRoom.title
            val titleText = vb.titleText
            titleText.setText(title)
            val containerRules = vb.containerRules
            val level = mapRoom.level
            val color = mapRoom.color
            // The rules row shows when at least one of color, partner or level is present. Its
            // visibility must be set before the title margin below reads it.
            containerRules.setVisibility(if (color == null && mapRoom.partner == null && level == null) 8 else 0)
            val context = n.context
            val rulesParams = containerRules.getLayoutParams() as LinearLayout.LayoutParams
            rulesParams.topMargin = ViewUtils.dpToPx(context, if (!photos.isEmpty()) 16 else 0)
            containerRules.setLayoutParams(rulesParams)
            val titleParams = titleText.getLayoutParams() as LinearLayout.LayoutParams
            // Title top margin is 4dp under a visible rules row. Without rules it is 16dp if
            // photos exist and 0 otherwise. Example: photos but no color, partner or level gives
            // rules GONE and a 16dp title margin.
            titleParams.topMargin = ViewUtils.dpToPx(
                context,
                if (containerRules.getVisibility() == 0) 4 else if (!photos.isEmpty()) 16 else 0
            )
            titleText.setLayoutParams(titleParams)
            val frameHeader = vb.frameHeader
            frameHeader.setVisibility(if (color != null) 0 else 8)
            val rounded = ViewUtils.createRoundedDrawable(context, R.color.white33, 5, null)
            // The default white33 fill stays when parseColor returns null. A parsed color replaces
            // the fill, and the 1dp stroke is added in either case.
            val number = ViewUtils.parseColor(color)
            if (number != null) {
                rounded.setColor(number.toInt())
            }
            rounded.setStroke(ViewUtils.dpToPx(context, 1), ContextCompat.getColor(context, R.color.white_pink60))
            frameHeader.setBackground(rounded)
            ViewUtils.setTextOrGone(vb.locationLabel, mapRoom.partner)
            val hostLabel = vb.hostLabel
            ViewUtils.setTextOrGone(hostLabel, level?.label)
            if (level != null) {
                // Highlighted levels get a left-to-right two-color gradient with 50dp corners;
                // other levels get a gold rounded background.
                val gradientDrawable = if (level.highlighted) {
                    GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        intArrayOf(
                            ContextCompat.getColor(context, R.color.mint_green),
                            ContextCompat.getColor(context, R.color.shamrock_green)
                        )
                    ).apply { setCornerRadius(ViewUtils.dpToPx(context, 50).toFloat()) }
                } else {
                    ViewUtils.createRoundedDrawable(context, R.color.gold, 50, null)
                }
                hostLabel.setBackground(gradientDrawable)
            }
            val resultNotFound = vb.closeButton
            val placeLine = mapRoom.placeLine
            // placeLine is upper-cased with the default locale, and the underline flag is ORed
            // into the existing paint flags so the other flags are kept.
            ViewUtils.setTextOrGone(resultNotFound, placeLine?.uppercase(Locale.getDefault()))
            // 8 = Paint.UNDERLINE_TEXT_FLAG
            resultNotFound.setPaintFlags(resultNotFound.getPaintFlags() or 8)
            vb.reviewButton.setText(mapRoom.placeLink)
            ViewUtils.setTextOrGone(vb.reviewsLabel, mapRoom.oldReservePrice)
            val priceNotes = mapRoom.priceNotes
            // The book button is GONE when there are no price notes. This overrides the visibility
            // earlier but not its enabled state, which still follows the booking container.
            button.setVisibility(if (priceNotes != null) 0 else 8)
            if (priceNotes != null) {
                val spannableStringBuilder = SpannableStringBuilder()
                val ratingValue = mapRoom.ratingValue
                if (ratingValue != null) {
                    spannableStringBuilder.append(ratingValue)
                    // The rating part is bold (StyleSpan 1 is BOLD; flag 33 is
                    // SPAN_EXCLUSIVE_EXCLUSIVE, so the span does not grow with later appends).
                    spannableStringBuilder.setSpan(StyleSpan(1), 0, spannableStringBuilder.length, 33)
                    spannableStringBuilder.append(" · ")
                }
                // The underline starts after the optional rating prefix. Example: rating "4.8"
                // makes "4.8 · " with length 6, so only the characters appended from index 6 on
                // are underlined.
                val length = spannableStringBuilder.length
                spannableStringBuilder.append(priceNotes)
                spannableStringBuilder.setSpan(UnderlineSpan(), length, spannableStringBuilder.length, 33)
                button.setText(spannableStringBuilder)
            }
            val linearLayout = vb.containerInfo
            linearLayout.removeAllViews()
            val facts = mapRoom.facts
            // z2 means the left column (facts and/or feature badge) has content. The info
            // container shows if that column or the subtitle column is needed.
            val z2 = !facts.isEmpty() || mapRoom.feature != null
            val subtitle = mapRoom.subtitle
            linearLayout.setVisibility(if (!z2 && subtitle == null) 8 else 0)
            if (linearLayout.getVisibility() == 0) {
                val res = context.getResources().getConfiguration()
                // Stack the two columns when the screen is too narrow for the current font scale
                val flag = z2 && subtitle != null && res.screenWidthDp < 270 * res.fontScale
                // LinearLayout orientation 1 is VERTICAL, 0 is HORIZONTAL.
                linearLayout.setOrientation(if (flag) 1 else 0)
                val vertical = ViewUtils.createColumn(context)
                for ((index2, fact) in facts.withIndex()) {
                    val roomfactLayout = LinearLayout(context)
                    roomfactLayout.setOrientation(LinearLayout.HORIZONTAL)
                    roomfactLayout.setGravity(48)
                    // Fact icons are chosen by the ordinal of fact.kind. Only ordinals 0 to 2 are
                    // mapped; any other throws NoWhenBranchMatchedException.
                    val fromKind = when (fact.kind.ordinal) {
                        0 -> R.drawable.ic_fact_check
                        1 -> R.drawable.ic_fact_info
                        2 -> R.drawable.ic_fact_warning
                        else -> throw NoWhenBranchMatchedException()
                    }
                    val icon = ImageView(context)
                    // Value 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, so the icon is skipped by screen
                    // readers and the row is read by its text.
                    icon.setImportantForAccessibility(2)
                    icon.setImageResource(fromKind)
                    icon.setScaleType(ImageView.ScaleType.FIT_CENTER)
                    val font_margin = ViewUtils.dpToPx(context, 17)
                    val meta = LinearLayout.LayoutParams(font_margin, font_margin).apply {
                        setMarginEnd(ViewUtils.dpToPx(context, 8))
                    }
                    roomfactLayout.addView(icon, meta)
                    var desc: CharSequence = fact.text
                    val label = fact.label
                    // A label becomes a prefix in the white22 color, followed by a space and the
                    // fact text. Without a label, the plain text is used.
                    if (label != null) {
                        desc = SpannableStringBuilder(label).apply {
                            setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.white22)), 0, length, 33)
                            append(" ")
                            append(fact.text)
                        }
                    }
                    roomfactLayout.addView(
                        ViewUtils.createText(context, desc, 15.0f, 0, 24),
                        LinearLayout.LayoutParams(0, -2, 1.0f)
                    )
                    // Every fact row after the first gets an 8dp gap above it.
                    ViewUtils.addItem(vertical, roomfactLayout, if (index2 == 0) 0 else 8)
                }
                val feature = mapRoom.feature
                if (feature != null) {
                    val lbrowser = ViewUtils.createText(context, feature, 14.0f, 0, 24)
                    lbrowser.setBackgroundResource(R.drawable.round_badge)
                    lbrowser.setPaddingRelative(
                        ViewUtils.dpToPx(lbrowser.getContext(), 12),
                        ViewUtils.dpToPx(lbrowser.getContext(), 4),
                        ViewUtils.dpToPx(lbrowser.getContext(), 12),
                        ViewUtils.dpToPx(lbrowser.getContext(), 4)
                    )
                    vertical.addView(lbrowser, LinearLayout.LayoutParams(-2, -2).apply {
                        // The feature badge gets a 12dp gap only when fact rows sit above it.
                        topMargin = ViewUtils.dpToPx(context, if (facts.isEmpty()) 0 else 12)
                    })
                }
                if (z2) {
                    // Stacked columns fill the full width (-1 is MATCH_PARENT, -2 is
                    // WRAP_CONTENT). Side-by-side columns share the width by weight 1.
                    val vert3 = if (flag) LinearLayout.LayoutParams(-1, -2) else LinearLayout.LayoutParams(0, -2, 1.0f)
                    linearLayout.addView(vertical, vert3)
                }
                if (subtitle != null) {
                    val vert = ViewUtils.createColumn(context)
                    vert.setPadding(ViewUtils.dpToPx(vert.getContext(), 12), 0, 0, 0)
                    val p4 = ViewUtils.createButton(
                        context,
                        context.getString(R.string.info).uppercase(Locale.getDefault()) + "   ⓘ",
                        13.0f
                    )
                    p4.setTextColor(ContextCompat.getColor(context, R.color.black))
                    p4.setOnClickListener(ActionClickListener(n, 1))
                    ViewUtils.addItem(vert, p4, 0)
                    ViewUtils.addItem(vert, ViewUtils.createText(context, subtitle, 15.0f, R.color.black, 16), 8)
                    val vertical2 = LinearLayout(context)
                    vertical2.setOrientation(LinearLayout.HORIZONTAL)
                    val lbutton = View(vertical2.getContext())
                    lbutton.setBackgroundColor(ContextCompat.getColor(lbutton.getContext(), R.color.mint_green))
                    vertical2.addView(lbutton, LinearLayout.LayoutParams(ViewUtils.dpToPx(vertical2.getContext(), 1), -1))
                    vertical2.addView(vert, LinearLayout.LayoutParams(0, -2, 1.0f))
                    // Stacked, the subtitle column sits 16dp below the facts column. Side by side,
                    // it gets a 16dp start margin only when a facts column is beside it.
                    val partOfButton = if (flag) LinearLayout.LayoutParams(-1, -2) else LinearLayout.LayoutParams(0, -2, 1.0f)
                    if (flag) {
                        partOfButton.topMargin = ViewUtils.dpToPx(context, 16)
                    } else if (z2) {
                        partOfButton.setMarginStart(ViewUtils.dpToPx(context, 16))
                    }
                    linearLayout.addView(vertical2, partOfButton)
                }
            }
            n.viewPhotos(vb.photoFrame, mapRoom)
            n.viewPhotos(vb.includeLocation, mapRoom)
            val joined = mapRoom.text.joinToString("\n")
            // An empty text list joins to "", which becomes null so the label is hidden.
            val text2 = if (joined.isEmpty()) null else joined
            ViewUtils.setTextOrGone(vb.bodyLabel, text2)
            ViewUtils.setTextOrGone(vb.amenitiesLabel, mapRoom.description)
            vb.includeAmenities.getRoot().setVisibility(if (mapRoom.detailsLoading) 0 else 8)
            n.imageStrip.bind(mapRoom)
            // Prices stay null while details are loading, which hides the price container until
            // loading ends.
            val prices22 = if (!mapRoom.detailsLoading) mapRoom.prices else null

            val _quasiroom4 = n.footerView
            val priceContainer = _quasiroom4.container
            priceContainer.setVisibility(if (prices22 != null) 0 else 8)
            // The price section is rebuilt only when the price policy changes, and pricePolicy is
            // cached on the footer view. A null policy clears the container and leaves it GONE.
            if (prices22 != _quasiroom4.pricePolicy) {
                _quasiroom4.pricePolicy = prices22
                priceContainer.removeAllViews()
                if (prices22 != null) {
                    val listAdultSelector = prices22.options
                    // The previous tab selection is passed with the last valid option index before
                    // any tab is built. The selection then refers to the new option list.
                    _quasiroom4.selectedTab = UiKit.coerceIndex(_quasiroom4.selectedTab, listAdultSelector.lastIndex)
                    // With clipChildren false, children of the price container may draw outside
                    // their own bounds.
                    priceContainer.setClipChildren(false)
                    val contextRoom4 = _quasiroom4.context
                    val text3 = contextRoom4.getString(R.string.prices)
                    val titleView = ViewUtils.createTitleView(contextRoom4, text3)
                    titleView.setTextSize(22.0f)
                    titleView.setTypeface(UiKit.fontsOf(titleView).heading())
                    ViewUtils.addItem(priceContainer, titleView, 0)
                    val quasiroom5 = LinearLayout(contextRoom4)
                    quasiroom5.setOrientation(LinearLayout.HORIZONTAL)
                    val title_adultes = quasiroom5.getContext().getString(R.string.per_person)
                    val tv_adultes = ViewUtils.createText(quasiroom5.getContext(), title_adultes, 15.0f, 0, 24)
                    // Typeface style 2 is ITALIC.
                    tv_adultes.setTypeface(UiKit.fontsOf(tv_adultes).body(), 2)
                    quasiroom5.addView(tv_adultes, LinearLayout.LayoutParams(0, -2, 1.0f))
                    if (prices22.canModify) {
                        val lquasiroom6 = ViewUtils.createTagView(
                            quasiroom5.getContext(),
                            quasiroom5.getContext().getString(R.string.adjustable),
                            12.0f,
                            R.color.accent_green,
                            true
                        )
                        lquasiroom6.setPaddingRelative(
                            ViewUtils.dpToPx(lquasiroom6.getContext(), 8),
                            ViewUtils.dpToPx(lquasiroom6.getContext(), 2),
                            ViewUtils.dpToPx(lquasiroom6.getContext(), 8),
                            ViewUtils.dpToPx(lquasiroom6.getContext(), 2)
                        )
                        lquasiroom6.setBackground(
                            ViewUtils.createRoundedDrawable(lquasiroom6.getContext(), R.color.gold, 50, null)
                        )
                        quasiroom5.addView(lquasiroom6, LinearLayout.LayoutParams(-2, -2).apply {
                            setMarginStart(ViewUtils.dpToPx(quasiroom5.getContext(), 8))
                        })
                    }
                    ViewUtils.addItem(priceContainer, quasiroom5, 4)
                    val quasiroom6 = ViewUtils.createColumn(contextRoom4)
                    val lquasiroom7 = ViewUtils.createRoundedDrawable(quasiroom6.getContext(), R.color.briliant_white, 12, null)
                    l_2.a0(
                        quasiroom6,
                        lquasiroom7,
                        ButtonStyle.PRICE_CARD,
                        ColorUtils.setAlphaComponent(ContextCompat.getColor(quasiroom6.getContext(), R.color.card_shadow), 31)
                    )
                    val cardPadding = ViewUtils.dpToPx(quasiroom6.getContext(), 16)
                    quasiroom6.setPadding(cardPadding, cardPadding, cardPadding, cardPadding)
                    ViewUtils.addItem(priceContainer, quasiroom6, 20)
                    // Tabs are built only for more than one option, and each shares the row by
                    // weight 1. A single option gives an empty tab list.
                    val tabs = if (listAdultSelector.size > 1) {
                        val horizontally = LinearLayout(contextRoom4)
                        horizontally.setOrientation(LinearLayout.HORIZONTAL)
                        horizontally.setBackground(
                            ViewUtils.createRoundedDrawable(horizontally.getContext(), R.color.white33, 12, null)
                        )
                        horizontally.setClipToOutline(true)
                        ViewUtils.addItem(quasiroom6, horizontally, 0)
                        listAdultSelector.mapIndexed { index, price ->
                            val context11 = price.label ?: ""
                            val button105 = ViewUtils.createButton(contextRoom4, context11, 16.0f)
                            button105.setGravity(17)
                            button105.setMinHeight(ViewUtils.dpToPx(button105.getContext(), 48))
                            button105.setPadding(
                                ViewUtils.dpToPx(button105.getContext(), 8),
                                0,
                                ViewUtils.dpToPx(button105.getContext(), 8),
                                0
                            )
                            // The listener receives the tab index and the footer view, so a tap
                            // can act on the selected option there.
                            button105.setOnClickListener(ValueClickHandler(index, 1, _quasiroom4))
                            horizontally.addView(button105, LinearLayout.LayoutParams(0, -1, 1.0f))
                            button105
                        }
                    } else {
                        emptyList()
                    }
                    _quasiroom4.tabs = tabs

                    // The footer view is reused across rebuilds. Android throws if a view that
                    // still has a parent is added again, so it is detached from its old parent
                    // first.
                    val acceptButton = _quasiroom4.footer
                    (acceptButton.getParent() as? ViewGroup)?.removeView(acceptButton)
                    // Reads the tabs list stored just above. The footer gets 16dp spacing under a
                    // tab row and none when there are no tabs.
                    ViewUtils.addItem(quasiroom6, acceptButton, if (_quasiroom4.tabs.isEmpty()) 0 else 16)

                    for (item in prices22.other) {
                        ViewUtils.addItem(
                            priceContainer,
                            ViewUtils.createText(contextRoom4, item, 14.0f, R.color.white22, 16),
                            9
                        )
                    }
                    // Runs last, after the tabs and the footer are in their new positions.
                    _quasiroom4.invalidateFooter()
                }
            }

            n.extrasView.bind(mapRoom.extras)

            val neighbours = vb.containerPrice
            neighbours.removeAllViews()
            // The neighbour picker shows only for two or more neighbours. A single neighbour
            // leaves the container empty.
            if (mapRoom.neighbours.size >= 2) {
                ViewUtils.addItem(
                    neighbours,
                    ViewUtils.createText(context, context.getString(R.string.next_apartments), 14.0f, R.color.white22, 16),
                    0
                )
                val horizontalX = HorizontalScrollView(context)
                horizontalX.setHorizontalScrollBarEnabled(false)
                val linear = LinearLayout(context)
                linear.setOrientation(LinearLayout.HORIZONTAL)
                horizontalX.addView(linear)
                ViewUtils.addItem(neighbours, horizontalX, 8)

                for (neighbour in mapRoom.neighbours) {
                    val button2 = ViewUtils.createButton(context, neighbour.title, 16.0f)
                    button2.setPadding(
                        ViewUtils.dpToPx(button2.getContext(), 12),
                        0,
                        ViewUtils.dpToPx(button2.getContext(), 12),
                        0
                    )
                    val colored = ViewUtils.createRoundedDrawable(button2.getContext(), R.color.white33, 18, null)
                    val nGradient = ViewUtils.parseColor(neighbour.color)
                    if (nGradient != null) {
                        // Keep the RGB part and apply a fixed 0x33 alpha
                        colored.setColor((nGradient.toInt() and 0xffffff) or 0x33000000)
                    }
                    val selected = neighbour.current
                    // The selected neighbour gets a 1dp stroke and is disabled, so tapping the
                    // current room does nothing.
                    if (selected) {
                        colored.setStroke(
                            ViewUtils.dpToPx(button2.getContext(), 1),
                            ContextCompat.getColor(button2.getContext(), R.color.greyish_white)
                        )
                    }
                    button2.setBackground(colored)
                    button2.setSelected(selected)
                    button2.setEnabled(!selected)
                    button2.setOnClickListener(ActionClickListener3(n, 12, neighbour))
                    val meta = LinearLayout.LayoutParams(-2, -2).apply { setMarginEnd(ViewUtils.dpToPx(context, 8)) }
                    linear.addView(button2, meta)
                }
            }
        }
        // OneShotPreDrawListener runs ScrollAction once, just before the next draw, after the
        // rebuilt views are laid out.
        if (n.layoutPending) {
            val scrollBody = n.binding.scrollBody
            OneShotPreDrawListener.add(scrollBody, ScrollAction(scrollBody, 9, n))
        } else if (!roomPophen2) {
            vb.scrollBody.post(LayoutAction(9, n))
        }
    }
}
