/*
 * Builds and updates the place detail screen: it styles the static header views, creates room
 * cards with their photo galleries, price rows and booking buttons, and reacts to scrolling. Each
 * room card's gallery is stored in photoFrames, so that notifyScrollState can switch inline
 * playback on only for cards inside the scroll viewport, and release can close them. Scrolling and
 * the book button both call notifyScrollState, which also checks the map overlay and reports the
 * title to the host once the info block has mostly scrolled away.
 */
package app.ui2

import android.graphics.Rect
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.jvm.internal.Ref
import app.utils.bindLevelBadge
import app.billing2.BindingHolder
import app.booking5.ImageLoader
import kotlinx.coroutines.CoroutineScope
import app.coroutine.getAppComponent
import app.geo.Photo
import app.geo.VisitText
import app.hotel.cache.TileCache
import app.messaging.TaggedHolder
import app.model.PlaceViewModel
import app.model.RoomCard
import app.ui.binding.PlaceDetailBinding
import app.views.addWithTopMargin
import app.views.bulletTextView
import app.views.dpToPx
import app.views.parseColorOrNull
import app.views.plainTextView
import app.views.roundedBackground
import app.views.styledTextView
import app.views.textButton
import app.views.textView
import app.views.verticalLayout
import place.psycho.prototype.frameworks.ui.catalog.RoomPhotoFrame

class PlaceDetailsBinder(val binding: PlaceDetailBinding, val images: ImageLoader, val imageLoader: CoroutineScope, tileCache: TileCache, val host: PlaceActions, val tileSpacing: Int)
{
	/**
	 * Must be set before notifyScrollState does anything; while it is null, scroll updates are
	 * ignored.
	 */
	var pendingState: PlaceViewModel? = null
	/**
	 * A scroll position waiting to be restored once the content is laid out (DeferredActionRunnable
	 * code 9); 0 when there is none.
	 */
	var pendingScrollY: Int = 0
	var photoCarousel: GalleryOverlay? = null
	val context = binding.root.context
	val headerPhotos = GalleryOverlay(binding.photoFrame, images, imageLoader, { })
	val lazyState = lazy { notifyScrollState() }
	val mapOverlay = BindingHolder(binding.mapFrame, tileCache, imageLoader, host.map)
	val emptyState = TaggedHolder(binding.root, 2131690013, host.retry)
	/**
	 * Filled by createRoomCard, one entry per card built; render closes and drops them before it
	 * builds the cards again.
	 */
	val photoFrames = ArrayList<Card>()

	companion object
	{
		@JvmStatic
		fun bindSection(state: Ref.BooleanRef, list: LinearLayout, entries: List<VisitText>, summary: TextView, toggle: Button, container: LinearLayout)
		{
			// Entries are built only the first time the section is expanded
			if (state.element && list.childCount == 0)
				// The first entry gets no top margin and each later one gets 8, so the list does
				// not start with a gap.
				entries.forEachIndexed { i, it ->
					addWithTopMargin(
						list,
						if (it.bullet) bulletTextView(17f, 2131034154, container.context, it.text)
						else textView(container.context, it.text, 17f, 0, 24), if (i == 0) 0 else 8
					)
				}

			summary.visibility = if (!state.element) View.VISIBLE else View.GONE
			list.visibility = if (state.element) View.VISIBLE else View.GONE
			toggle.setText(if (state.element) 2131690544 else 2131690545)
		}

		@JvmStatic
		fun decorateLabel(view: TextView, iconRes: Int, colorRes: Int)
		{
			// Returns without changes if the icon cannot be resolved; mutate() keeps changes to
			// this drawable from reaching other users of the same resource.
			val drawable = n.a_2.b(view.context, iconRes)?.mutate() ?: return
			r.a_2.g(drawable, n.b_2.a(view.context, colorRes))
			// The icon is a square matching the text size, e.g. 48px text gives 48x48 bounds.
			val size = view.textSize.toInt()
			drawable.setBounds(0, 0, size, size)
			view.setCompoundDrawablesRelative(drawable, null, null, null)
			view.setCompoundDrawablePadding(dpToPx(view.context, 8))
		}
	}

	init
	{
		binding.root.getAppComponent().applyTypeface(binding.root)
		y.F_2.h(binding.addressText, true)
		binding.ratingText.setTypeface(binding.ratingText.getAppComponent().regularTypeface(), Typeface.ITALIC)
		binding.titleText.setBackground(roundedBackground(binding.titleText.context, 2131034197, 8, null))
		decorateLabel(binding.titleText, 2131165428, 2131034193)

		val background = roundedBackground(context, 2131034195, 8, null)
		binding.reviewText.setBackground(background)
		binding.factsLayout.apply {
			useLabelSpacing = true
			expandTouchTargets = true
		}
		// Both a book click and any scroll refresh gallery activity, the map check and title
		// visibility.
		binding.bookButton.setOnClickListener { notifyScrollState() }
		binding.scrollView.setOnScrollChangeListener { _, _, _, _, _ -> notifyScrollState() }
	}

	/**
	 * Call when the screen is discarded: it closes the header gallery, the optional carousel and
	 * every room card gallery, and dismisses the map popup.
	 */
	fun release()
	{
		headerPhotos.close()
		photoCarousel?.close()
		mapOverlay.dismissPopup()
		photoFrames.forEach { it.gallery.close() }
	}

	/**
	 * Stacked puts the trailing view under the label, aligned to the end with a 4dp gap. Otherwise
	 * the label takes weight 1, so it gets the leftover width, and the trailing view sits beside
	 * it after an 8dp margin.
	 */
	fun createRow(label: TextView, trailing: View, stacked: Boolean, centered: Boolean): LinearLayout
	{
		val layout = LinearLayout(context)
		layout.setOrientation(if (stacked) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL)
		layout.setGravity(if (centered) Gravity.CENTER_VERTICAL else Gravity.TOP)
		layout.addView(label, LinearLayout.LayoutParams(if (stacked) 0xffffffff.toInt() else 0, 0xfffffffe.toInt(), if (stacked) 0.0f else 1.0f))

		layout.addView(trailing, LinearLayout.LayoutParams(0xfffffffe.toInt(), 0xfffffffe.toInt()).apply {
			if (stacked) { gravity = Gravity.END; topMargin = dpToPx(layout.context, 4) }
			else setMarginStart(dpToPx(layout.context, 8))
		})

		return layout
	}

	fun createRoomCard(card: RoomCard): LinearLayout
	{
		val layout = verticalLayout(context)

		// Shared by the content click and the gallery, so tapping either one opens the same room.
		val openRoom: () -> Unit = { host.room.invoke(card.id) }

		val content = verticalLayout(layout.context).apply {
			setOnClickListener { openRoom() }
		}

		card.level?.let { level ->
			textView(layout.context, "", 14f, 2131034170, 16).let { badge ->
				badge.bindLevelBadge(level)
				content.addView(badge, LinearLayout.LayoutParams(-2, -2))
			}
		}

		val title = textView(layout.context, card.title, 22f, 0, 8)
		title.setTypeface(title.getAppComponent().boldTypeface())
		y.F_2.h(title, true)

		val swatch = roundedBackground(layout.context, 2131034196, 5, null)
		// If the colour cannot be parsed, the swatch keeps its resource background colour.
		parseColorOrNull(card.color)?.let(swatch::setColor)
		swatch.setStroke(dpToPx(layout.context, 1), 0x1F000000)

		val titleRow = LinearLayout(layout.context).apply {
			addView(View(context).apply {
				background = swatch
			}, LinearLayout.LayoutParams(
				dpToPx(context, 18), dpToPx(context, 18)
			).apply {
				topMargin = dpToPx(context, 3)
				setMarginEnd(dpToPx(context, 8))
			})

			addView(title, LinearLayout.LayoutParams(0, -2, 1f))
		}

		// The title row only gets a top margin when a level badge sits above it.
		addWithTopMargin(content, titleRow, if (card.level == null) 0 else 8)

		card.partnerMark?.let { mark ->
			styledTextView(layout.context, mark, 12f, 2131034193, true).apply {
				setPadding(
					dpToPx(context, 8), dpToPx(context, 4), dpToPx(context, 8), dpToPx(context, 4)
				)

				setBackground(roundedBackground(context, 2131034197, 50, null))
				setCompoundDrawablesRelativeWithIntrinsicBounds(2131165454, 0, 0, 0)
				setCompoundDrawablePadding(dpToPx(context, 4))
				val params = LinearLayout.LayoutParams(-2, -2).apply {
					topMargin = dpToPx(layout.context, 8)
				}

				content.addView(this, params)
			}
		}

		card.profile?.let { profile ->
			addWithTopMargin(content, textView(layout.context, profile, 15f, 0, 24), 8)
		}

		val frame = RoomPhotoFrame(layout.context).apply {
			background = roundedBackground(context, 2131034196, 18, null)
		}

		val photoBox = FrameLayout(layout.context).apply {
			// 52dp equals the 44dp button plus its 8dp top margin, so the button fits even when
			// there is no photo frame.
			minimumHeight = dpToPx(context, 52)

			if (card.photos.isNotEmpty())
			{
				addView(
					frame, FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
					)
				)
			}
		}

		val badge = ImageButton(layout.context).apply {
			setBackgroundResource(2131165269)
			imageTintList = n.g_2.b(context, 2131034178)

			// The button sits on the opposite side when there are no photos
			val side = if (card.photos.isEmpty()) Gravity.START else Gravity.END
			val params = FrameLayout.LayoutParams(
				dpToPx(layout.context, 44),
				dpToPx(layout.context, 44),
				side or Gravity.TOP
			).apply {
				setMargins(
					dpToPx(layout.context, 8), dpToPx(layout.context, 8), dpToPx(layout.context, 8), 0
				)
			}

			photoBox.addView(this, params)
		}

		// Starts at the position the host reports for this card, so the gallery reopens on the
		// same photo; every page change is handed back to the host to remember.
		val gallery = GalleryOverlay(frame, images, imageLoader, { index -> host.rememberPhoto.invoke(card.id, index) }, false, openRoom).apply {
			// The card's photos are full-size image URLs.
			setPhotos(this@PlaceDetailsBinder.host.photoPosition.invoke(card.id) as Int, card.photos.map { Photo(it, it, it) })
		}

		// Registering the card lets notifyScrollState and release reach its gallery.
		photoFrames += Card(card.id, photoBox, badge, gallery)
		addWithTopMargin(content, photoBox, 8)

		val scrollContent = binding.scrollView.getChildAt(0)
		// The space available to the card: screen width in px minus the scroll content's start and
		// end padding.
		val width = dpToPx(layout.context, layout.context.resources.configuration.screenWidthDp) - scrollContent.paddingStart - scrollContent.paddingEnd

		val facts = textView(layout.context, card.facts, 12f, 0, 8)

		val price = card.price?.let { p ->
			textView(layout.context, p, 12f, 0, 8).apply {
				gravity = Gravity.END
				fontFeatureSettings = "'tnum'"
			}
		}

		if (price == null) addWithTopMargin(content, facts, 8)
		else
		{
			val vat = card.vat?.let { t ->
				styledTextView(layout.context, t, 12f, 2131034155, true).apply {
					gravity = Gravity.END
				}
			}
			val priceColumn = verticalLayout(layout.context).apply {
				addWithTopMargin(this, price, 0)
				vat?.let { addWithTopMargin(this, it, 0) }
			}
			val max = Math.max(price.paint.measureText(price.text.toString()), vat?.paint
				?.measureText(vat.text.toString()) ?: 0f)
			// The row stacks when the facts text, the wider of price and VAT, and an 8dp gap do
			// not fit. At density 3, facts 200px plus price 90px plus 24px gives 314, so it stacks
			// when width is 300.
			val needStack = facts.paint.measureText(card.facts) + max + dpToPx(layout.context, 8) > width

			addWithTopMargin(content, this.createRow(facts, priceColumn, needStack, false), 8)
		}

		addWithTopMargin(layout, content, 0)

		// Joins only the non-null parts, so a missing note leaves just the stars, with no trailing
		// space.
		val rating = textView(layout.context, listOfNotNull(card.stars, card.ratingNote).joinToString(" "), 14f, 0, 24).apply {
			val icon = n.a_2.b(
				context, if (card.stars == null) 2131165448 else 2131165449
			)?.mutate()?.apply {
				setBounds(
					0, 0, dpToPx(context, 14), dpToPx(context, 14)
				)
				setTint(n.b_2.a(context, 2131034154))
			}

			setCompoundDrawablesRelative(icon, null, null, null)
			setCompoundDrawablePadding(dpToPx(context, 4))
		}

		val bookButton = textButton(layout.context, layout.context.getString(2131690756), 16f).apply {
			setBackground(roundedBackground(context, 2131034198, 30, null))
			setTextColor(n.b_2.a(context, 2131034170))
			setGravity(Gravity.CENTER)
			minimumHeight = dpToPx(context, 48)
			setPadding(
				dpToPx(context, 24), 0, dpToPx(context, 24), 0
			)
			setOnClickListener { host.book(card.id) }
		}
		val measureText = rating.paint.measureText(rating.text.toString())
		// The 74dp equals the button's two 24dp paddings plus the 8dp row gap, the 14dp icon and
		// its 4dp padding (24+24+8+14+4).
		val rowWidth = bookButton.paint.measureText(bookButton.text.toString()) + measureText + dpToPx(layout.context, 74)

		addWithTopMargin(
			layout, this.createRow(rating, bookButton, rowWidth > width, true), 12
		)
		return layout
	}

	fun createHeading(textRes: Int): TextView
	{
		val string = context.getString(textRes)

		val view = plainTextView(context, string).apply {
			setTextSize(22f)
			typeface = getAppComponent().boldTypeface()
		}
		return view
	}

	/**
	 * Does nothing until pendingState and its title are both set.
	 */
	fun notifyScrollState()
	{
		val state = pendingState ?: return
		val title = state.title ?: return
		val rect = Rect()

		val scroll = binding.scrollView
		scroll.getGlobalVisibleRect(rect)

		// The viewport excludes the scroll view's padding, so cards under padded areas count as
		// hidden.
		rect.top += scroll.paddingTop
		rect.bottom -= scroll.paddingBottom

		photoFrames.forEach { card ->
			val cardRect = Rect()
			// A gallery is active only when its card has a visible rect that intersects the
			// viewport.
			card.gallery.setInlineActive(card.view.getGlobalVisibleRect(cardRect) && Rect.intersects(rect, cardRect))
		}

		mapOverlay.checkVisibleRect(rect)

		val info = binding.infoLayout
		val offset = scroll.scrollY + scroll.paddingTop

		// The info layout's top is relative to its parent, so the parent's top is added to get a
		// scroll offset.
		val infoTop = info.top + (info.parent as View).top
		// The title is reported once nine tenths of the info block have scrolled past
		val visibleTitle = if (info.height > 0 && (offset - infoTop) * 10 >= info.height * 9) title else null
		(host.titleVisibility)(visibleTitle)
	}

	/**
	 * The venue block (RowBuilder): its panel shows the way in's address, whose tap hands the
	 * address to host.address (the maps chooser for it), and its details; the rows above it list
	 * the way in's route, parking and Wi-Fi.
	 */
	@Suppress("UNCHECKED_CAST")
	val venue = RowBuilder(binding.includedBinding, host.address as (String) -> Unit, host.trackWayIn as (String) -> Unit, host.draleVel as (String) -> Unit)

	/**
	 * Draws a place page (null while none is loaded): the title and address, the header photos,
	 * the facts and categories, the map preview of its point, the venue block's way in, and the rooms' heading with a card per room; once laid out, the
	 * scroll state is refreshed (DeferredActionRunnable 9). An equal page is not drawn again.
	 */
	@Suppress("UNCHECKED_CAST")
	fun render(state: PlaceViewModel?)
	{
		if (state != null && state == pendingState) return
		pendingState = state
		binding.root.visibility = if (state != null) View.VISIBLE else View.GONE
		if (state != null)
		{
			val wayIn = state.access.wayIn
			binding.titleText.text = state.title
			binding.addressText.text = listOfNotNull(wayIn.address, state.access.walk).joinToString("\n")
			binding.addressText.setOnClickListener { (host.address as (String) -> Unit).invoke(wayIn.address) }
			binding.photoFrame.visibility = if (state.photos.isEmpty()) View.GONE else View.VISIBLE
			headerPhotos.setPhotos(0, state.photos.map { Photo(it, it, it) })
			// The facts, then the categories, whose tap opens their search (host.category).
			binding.factsLayout.removeAllViews()
			state.facts.forEach { binding.factsLayout.addView(textView(context, it.text, 14f, 0, 8)) }
			state.categories.forEach { category ->
				binding.factsLayout.addView(textView(context, listOfNotNull(category.title, category.count).joinToString(" "), 14f, 2131034193, 8).apply {
					setOnClickListener { host.category.invoke(category.key) }
				})
			}
			mapOverlay.showLocation(state.location, state.title)
			val lines = wayIn.route?.steps.orEmpty() + wayIn.parking.map { it.label } +
				listOfNotNull(wayIn.wifi?.let { context.getString(place.psycho.prototype.R.string.place_wifi, it.networks) })
			val rows = venue.venueBinding.header as LinearLayout
			rows.removeAllViews()
			lines.forEach { rows.addView(venue.createRow(venue.createLabel(it, 0, 0), null)) }
			val panel = venue.venueBinding.footer as app.ui.binding.ControlPanelBinding
			panel.entriesButton.setText(place.psycho.prototype.R.string.panel_entries_title)
			venue.adapter.render(model.PanelState(wayIn.address, wayIn.addressDetails, null, null, false, null, null, lines.map { sheet.SheetLine(it, false) }, emptyList(), null))
			photoFrames.forEach { it.gallery.close() }
			photoFrames.clear()
			binding.detailsLayout.removeAllViews()
			val rooms = state.ownRooms + state.partnerRooms
			if (rooms.isNotEmpty()) addWithTopMargin(binding.detailsLayout, createHeading(place.psycho.prototype.R.string.place_rooms_header), 16)
			rooms.forEach { addWithTopMargin(binding.detailsLayout, createRoomCard(it), 16) }
		}
		binding.root.post(app.fragment.DeferredActionRunnable(state, 9, this))
	}
}
