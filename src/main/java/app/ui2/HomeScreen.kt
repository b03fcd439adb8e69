/*
 * Builds the home screen section on top of a ContactsSection binding. Its init block sizes the
 * hero by screen width and font scale, wires the buttons, adds the category list hidden, builds
 * the benefits card and starts the hero photo load. loadPhotoIfNeeded puts off loading until the
 * hero has a final size, then decodes a bitmap of that size in scope and never runs two loads at
 * once. updateRooms pushes the categories, metro ones dropped, into the category list and shows
 * or hides its row.
 */
package app.ui2

import android.content.res.ColorStateList
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.booking5.BookingViewModel
import app.booking5.ImageLoader
import app.booking6.ClickAction
import app.navigation.AppRoute
import app.navigation.AppScreen
import app.callbacks.HomeCallback
import app.coroutine.AppUtils
import app.fragment.AttachStateListener
import app.geo.HomeArea
import app.geo.HomeFacts
import app.gesture.SubmitCallback
import app.grouping.CatalogGrouping
import app.model.Showcase
import app.model.ShowcaseState
import app.ui.binding.ContactsSection
import app.util.DiffListAdapter
import kotlinx.coroutines.CoroutineScope
import app.chart.SearchCategory
import app.items.CategoryCard
import common.ListViewHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HomeScreen(
	val binding: ContactsSection,
	val viewModel: BookingViewModel,
	private val loader: ImageLoader,
	private val scope: CoroutineScope,
) {
	private val context = binding.socialsLayout.context
	private val showcaseLoader = ShowcaseState(context)

	/**
	 * Must be declared above init, since init adds its container to supportRow and Kotlin runs
	 * initializers in declaration order. Its scroll state is restored from viewModel.savedStates.
	 */
	private val categoryAdapter = ListViewHolder(
		context = context,
		loader = loader,
		scope = scope,
		onMediaResolved = HomeCallback(6, this),
		savedState = viewModel.savedState.get<Parcelable>("homeCategoriesScroll"),
		onClicked = viewModel::openSearchCategory,
	)

	private val roomAdapter = CacheEntry(
		context = context,
		loader = loader,
		scope = scope,
		onClicked = viewModel::openRoom,
	)

	/**
	 * Supplies the benefits that configureBenefitsCard renders during init, so it too must stay
	 * above the init block.
	 */
	private var categories: Showcase = showcaseLoader.toPresentation(null)
	var selectedArea: HomeArea? = null
	var selectedRoom: HomeFacts? = null
	var rooms: List<HomeFacts>? = null
	var loadJob: Job? = null
	// The view model as the home buttons (ClickDispatcher kinds 0 and 1) navigate with it, and as
	// ActionInvoker2 (Java) reads it.
	@JvmField
	val routes: BookingViewModel = viewModel
	private val roomViews = linkedMapOf<Chronometer, TextView>()

	init {
		AppUtils.getAppComponent(binding.socialsLayout).applyTypeface(binding.socialsLayout)

		binding.listActivity.clipToOutline = true
		binding.routeRow.markAsHeading(true)
		val configuration = context.resources.configuration
		// Widths under 360dp count as compact, which gives a 300dp hero instead of 320dp and a
		// 26sp heading.
		val compact = configuration.screenWidthDp < 360
		val heroHeightDp = if (compact) 300 else 320
		// Grow the hero with the user's font scale so the larger text still fits.
		val fontExtraDp = ((configuration.fontScale - 1f).coerceAtLeast(0f) * 224).toInt()
		binding.listActivity.layoutParams = (binding.listActivity.layoutParams as ViewGroup.LayoutParams).apply {
			height = context.dpToPx(heroHeightDp + fontExtraDp)
		}
		if (compact) {
			binding.routeRow.textSize = 26f
		}
		(binding.clipboard as View).setOnClickListener(ClickDispatcher(0, this))
		(binding.inflater as View).setOnClickListener(ClickDispatcher(1, this))
		(binding.supportRow as FrameLayout).apply {
			addView(
				categoryAdapter.container,
				FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
				),
			)
			// Stays hidden until updateRooms has a non-empty filtered list.
			visibility = View.GONE
		}

		configureBenefitsCard()
		binding.counterToggle.addOnAttachStateChangeListener(AttachStateListener(1, this))
		loadPhotoIfNeeded()
	}

	private fun configureBenefitsCard() {
		binding.content.background = binding.content.context.contactsSurface(2131034196, 24, null)
		binding.content.clipToOutline = true
		// Gap between the text column and the chevron: 4dp on compact screens and 12dp otherwise.
		val separatorInset = binding.content.context.dpToPx(if (context.resources.configuration.screenWidthDp < 360) 4 else 12)
		categories.benefits.forEachIndexed { index, benefit ->
			if (index > 0) {
				// A divider goes before every row but the first. Its 64dp start margin equals 16dp
				// padding plus the 36dp icon plus the 12dp gap, so it lines up with the text
				// column.
				binding.content.addView(
					View(binding.content.context).apply {
						setBackgroundColor(context.themeColor(2131034160))
						alpha = 0.4f
					},
					LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						binding.content.context.dpToPx(1),
					).apply {
						marginStart = binding.content.context.dpToPx(64)
					},
				)
			}
			binding.content.addChild(LinearLayout(binding.content.context).apply {
				orientation = LinearLayout.HORIZONTAL
				gravity = Gravity.CENTER_VERTICAL
				val horizontalPadding = context.dpToPx(16)
				val verticalPadding = context.dpToPx(12)
				setPaddingRelative(
					horizontalPadding,
					verticalPadding,
					horizontalPadding,
					verticalPadding,
				)
				markAsGroup()
				val icon = ImageView(context).apply {
					setImageResource(benefit.iconRes)
					imageTintList = ColorStateList.valueOf(context.themeColor(2131034169))
					background = context.contactsSurface(2131034171, 18, null)
					val padding = context.dpToPx(9)
					setPadding(padding, padding, padding, padding)
					importantForAccessibility =
						View.IMPORTANT_FOR_ACCESSIBILITY_NO
				}
				val size = context.dpToPx(36)
				addView(
					icon,
					LinearLayout.LayoutParams(size, size).apply {
						marginEnd = context.dpToPx(12)
					},
				)
				// Zero width with weight 1 lets the text column take the space the icon and
				// chevron leave.
				addView(
					createColumn(context).apply {
						addChild(
							context.createText(
								benefit.title,
								17f,
							),
							0,
						)
						addChild(
							context.createText(
								benefit.text,
								14f,
								2131034155,
							),
							2,
						)
					},
					LinearLayout.LayoutParams(
						0,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						1f,
					).apply {
						marginEnd = separatorInset
					},
				)
				// Only rows that open details get a chevron, focus and a click handler.
				if (benefit.opensDetails) {
					addView(
						ImageView(context).apply {
							setImageResource(2131165395)
							imageTintList = ColorStateList.valueOf(context.themeColor(2131034155))
							importantForAccessibility =
								View.IMPORTANT_FOR_ACCESSIBILITY_NO
						},
						LinearLayout.LayoutParams(
							context.dpToPx(10),
							context.dpToPx(14),
						).apply {
							marginStart = separatorInset
						},
					)
					isFocusable = true
					setOnClickListener(ClickAction(7, this@HomeScreen))
				}
			}, 0)
		}
	}

	/** The hero's second button (ClickDispatcher kind 1): the list of places. */
	fun openSecondary() = viewModel.navigate(AppRoute(AppScreen.PLACES), false)

	fun loadPhotoIfNeeded() {
		val hero = binding.counterToggle
		// Width and height are not final before layout, so this registers PhotoLayoutListener and
		// returns without requesting a bitmap.
		if (!hero.isLaidOut || hero.isLayoutRequested) {
			hero.addOnLayoutChangeListener(AttachLayoutListener(this))
			return
		}
		if (!hero.isAttachedToWindow || hero.drawable != null) return
		// An active job means a load is already in flight, so a second one would decode the same
		// bitmap again.
		if (loadJob?.isActive == true) return

		// The bitmap is requested at the hero's pixel size and is applied only if the view is
		// still attached when it arrives.
		loadJob = scope.launch {
			val bitmap = loader.loadBitmap(
				resource = 2131165332,
				widthPx = hero.width,
				heightPx = hero.height,
			)
			if (hero.isAttachedToWindow) hero.setImageBitmap(bitmap)
		}
	}

	fun updateRooms(stations: List<SearchCategory>) {
		val filtered = AppUtils.toCategoryCards(stations)
		val adapter: DiffListAdapter<CategoryCard> = categoryAdapter.adapter
		// Submits only when the list changed, so identical updates skip the diff.
		if (adapter.currentList != filtered) {
			adapter.submitList(filtered, SubmitCallback(categoryAdapter, 3, filtered))
		}
		// Visibility follows the filtered list.
		(binding.supportRow as FrameLayout).visibility = if (filtered.isNotEmpty()) View.VISIBLE else View.GONE
	}

	// The venue and summary last drawn by StopStateRenderer, which rebuilds the summary line and
	// details only when either changed.
	var lastVenue: app.geo.Catalog? = null
	var lastSummary: HomeFacts? = null
	// The details text last shown, and the items picked on the home screen (none are picked there).
	var description: String? = null
	var selectedItems: List<Any>? = null
	val formatter by lazy { app.booking2.BookingTextFormatter(context, 0) }
	val detailsView by lazy { HomeDetails(binding.socialsLayout.findViewById<View>(place.psycho.prototype.R.id.homeDetails) as TextView) }
	// The home's places list: the first commit's PlacesView on its recycler screen (BookingHostFragment.homeRenderer).
	internal var placesView: PlacesView? = null

	/**
	 * Shows the places as the places view's cards (BookingTextFormatter.buildRoomItem), or its
	 * loading state while no catalogue has been drawn.
	 */
	fun submit(places: List<app.geo.Place>) {
		val grouping = lastVenue?.let(::CatalogGrouping)
		placesView?.update(null, grouping?.let { catalog -> places.map { formatter.buildRoomItem(catalog.toCenter(it), "home-" + it.id, false) } })
	}
}

/** The home details line: its text, hidden when there is none, enabled only while fresh. */
class HomeDetails(private val view: TextView) {
	fun show(text: CharSequence?, fresh: Boolean) {
		app.update.setTextOrGone(view, text)
		view.isEnabled = fresh
	}
}
