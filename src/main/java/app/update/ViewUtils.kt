/*
 * Two roles under one name. As a base class (callers pass kind 5) it is an activity-result
 * contract: createIntent builds the launch Intent, getSynchronousResult may answer without a
 * launch, parseResult reads the returned Intent and result code. Its companion holds the static
 * helpers that binding, screen and coroutine classes call: view lookup by id, dp to pixels, small
 * text, button, column and rounded-background builders, text-or-gone setters, accessibility
 * heading and action helpers, Result and list helpers, Bundle and Json helpers, and wrapContext,
 * which applies the interface language saved before Android 13 to a base context. The ViewUtils
 * of views, app.widget, app.view, app.utils, app.accessibility and app.compose are typealiases to
 * this class.
 */
package app.update

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import java.util.Locale
import androidx.activity.ComponentActivity

/** [kind] is the merged class's selector; the contracts built on it all pass 5. */
abstract class ViewUtils(kind: Int) {

    /** The Intent that launches the request for [input]. */
    abstract fun createIntent(context: ComponentActivity, input: Any?): Intent

    /** A result known without launching anything, or null when the request must be launched. */
    open fun getSynchronousResult(context: ComponentActivity, input: Any?): Any? = null

    /** The caller's value for the Intent and result code the launched activity returned. */
    abstract fun parseResult(intent: Intent?, resultCode: Int): Any?

    companion object {
        /** The state-description property of a view (ViewCompat.stateDescriptionProperty). */
        @JvmStatic
        val textField: app.view.FieldSetter<CharSequence> =
            app.view.FieldSetter(2131297238, CharSequence::class.java, 64, 30, 2)

        /** The view with [id] under [root], or null when there is none (ViewBindings.findChildViewById). */
        @JvmStatic
        fun findChildViewById(root: View, id: Int): View? = Z3.b_2.b0<View>(root, id)

        @JvmStatic
        fun findOptionalView(root: View, id: Int): View? = findChildViewById(root, id)

        @JvmStatic
        fun findView(root: View, id: Int): View? = findChildViewById(root, id)

        @JvmStatic
        fun findRequiredView(root: View, id: Int): View? = findChildViewById(root, id)

        /** [dp] density-independent pixels in pixels of the context's display, rounded. */
        @JvmStatic
        fun dpToPx(context: Context, dp: Int): Int = Z3.b_2.t0(context, dp)

        @JvmStatic
        fun dp(context: Context, dp: Int): Int = dpToPx(context, dp)

        /** A vertical LinearLayout. */
        @JvmStatic
        fun createLinearLayout(context: Context): LinearLayout = Z3.b_2.s0(context)

        @JvmStatic
        fun verticalLayout(context: Context): LinearLayout = createLinearLayout(context)

        @JvmStatic
        fun createColumn(context: Context): LinearLayout = createLinearLayout(context)

        /** Adds [view] to [layout] at full width and wrapped height, [topDp] below the previous child. */
        @JvmStatic
        fun addWithTopMargin(layout: LinearLayout, view: View, topDp: Int) {
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.topMargin = dpToPx(layout.context, topDp)
            layout.addView(view, params)
        }

        @JvmStatic
        fun addStacked(layout: LinearLayout, view: View, topDp: Int) = addWithTopMargin(layout, view, topDp)

        @JvmStatic
        fun addWithMargin(layout: LinearLayout, view: View, topDp: Int) = addWithTopMargin(layout, view, topDp)

        @JvmStatic
        fun addItem(layout: LinearLayout, view: View, topDp: Int) = addWithTopMargin(layout, view, topDp)

        @JvmStatic
        fun addView(layout: LinearLayout, view: View, topDp: Int) = addWithTopMargin(layout, view, topDp)

        @JvmStatic
        fun addSection(layout: LinearLayout, view: View, padTopDp: Int = 0) = addWithTopMargin(layout, view, padTopDp)

        @JvmStatic
        fun addChild(layout: LinearLayout, view: View, topDp: Int) = addWithTopMargin(layout, view, topDp)

        /**
         * A TextView of [size] sp. A [colorRes] of 0 keeps the theme's text colour; [bold] sets the
         * bold style.
         */
        @JvmStatic
        fun createText(context: Context, text: CharSequence, size: Float, colorRes: Int = 0, bold: Boolean = false): TextView {
            val view = TextView(context)
            view.text = text
            view.textSize = size
            if (colorRes != 0) view.setTextColor(ContextCompat.getColor(context, colorRes))
            if (bold) view.setTypeface(view.typeface, Typeface.BOLD)
            return view
        }

        /**
         * The same, called with the bit mask of a Kotlin default-argument call as the fifth
         * argument: bit 8 leaves the colour to the theme, bit 16 leaves bold off (so a call
         * without bit 16 asked for bold).
         */
        @JvmStatic
        fun createText(context: Context, text: CharSequence, size: Float, colorRes: Int, defaults: Int): TextView =
            createText(context, text, size, if (defaults and 8 != 0) 0 else colorRes, defaults and 16 == 0)

        @JvmStatic
        fun textView(context: Context, text: CharSequence, size: Float, colorRes: Int = 0, bold: Boolean = false): TextView =
            createText(context, text, size, colorRes, bold)

        @JvmStatic
        fun textView(context: Context, text: CharSequence, size: Float, colorRes: Int, defaults: Int): TextView =
            createText(context, text, size, colorRes, defaults)

        @JvmStatic
        fun createStyledText(context: Context, text: CharSequence, size: Float, colorRes: Int, defaults: Int): TextView =
            createText(context, text, size, colorRes, defaults)

        @JvmStatic
        fun flatText(context: Context, text: CharSequence, size: Float, colorRes: Int, defaults: Int): TextView =
            createText(context, text, size, colorRes, defaults)

        @JvmStatic
        fun createTextView(context: Context, text: CharSequence, size: Float, colorRes: Int, defaults: Int): TextView =
            createText(context, text, size, colorRes, defaults)

        @JvmStatic
        fun createTagView(context: Context, text: CharSequence, size: Float, colorRes: Int, bold: Boolean): TextView =
            createText(context, text, size, colorRes, bold)

        /** A plain label in the theme's colour, 17 sp unless [size] is given. */
        @JvmStatic
        fun createLabel(context: Context, text: CharSequence, size: Float = 17f): TextView = createText(context, text, size)

        /** A bold 17 sp title in the theme's colour. */
        @JvmStatic
        fun createTitle(context: Context, text: CharSequence): TextView = createText(context, text, 17f, 0, true)

        @JvmStatic
        fun createTitleView(context: Context, text: CharSequence): TextView = createTitle(context, text)

        @JvmStatic
        fun titleView(context: Context, text: CharSequence): TextView = createTitle(context, text)

        /**
         * A Button of [size] sp that keeps the case of [text] and has no platform button shape,
         * only the theme's touch feedback, so callers give it their own background and padding.
         */
        @JvmStatic
        fun createButton(context: Context, text: CharSequence, size: Float): Button {
            val button = Button(context)
            button.text = text
            button.textSize = size
            button.isAllCaps = false
            val feedback = TypedValue()
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, feedback, true)
            button.setBackgroundResource(feedback.resourceId)
            return button
        }

        @JvmStatic
        fun button(context: Context, text: CharSequence, size: Float): Button = createButton(context, text, size)

        @JvmStatic
        fun textButton(context: Context, text: CharSequence, size: Float): Button = createButton(context, text, size)

        /**
         * A rectangle filled with [colorRes] and corners of [radiusDp]; with [strokeColorRes] it
         * also gets a 1 dp outline of that colour.
         */
        @JvmStatic
        fun createRoundedBackground(context: Context, colorRes: Int, radiusDp: Int, strokeColorRes: Int?): GradientDrawable {
            val drawable = GradientDrawable()
            drawable.setColor(ContextCompat.getColor(context, colorRes))
            drawable.cornerRadius = dpToPx(context, radiusDp).toFloat()
            if (strokeColorRes != null) drawable.setStroke(dpToPx(context, 1), ContextCompat.getColor(context, strokeColorRes))
            return drawable
        }

        @JvmStatic
        fun roundedBackground(context: Context, colorRes: Int, radiusDp: Int, strokeColorRes: Int?): GradientDrawable =
            createRoundedBackground(context, colorRes, radiusDp, strokeColorRes)

        @JvmStatic
        fun createRoundedDrawable(context: Context, colorRes: Int, radiusDp: Int, strokeColorRes: Int?): GradientDrawable =
            createRoundedBackground(context, colorRes, radiusDp, strokeColorRes)

        @JvmStatic
        fun createBackground(context: Context, colorRes: Int, radiusDp: Int, strokeColorRes: Int?): GradientDrawable =
            createRoundedBackground(context, colorRes, radiusDp, strokeColorRes)

        @JvmStatic
        fun createPopupBackground(context: Context, colorRes: Int, radiusDp: Int, strokeColorRes: Int?): GradientDrawable =
            createRoundedBackground(context, colorRes, radiusDp, strokeColorRes)

        @JvmStatic
        fun roundedDrawable(context: Context, colorRes: Int, radiusDp: Int, strokeColorRes: Int?): GradientDrawable =
            createRoundedBackground(context, colorRes, radiusDp, strokeColorRes)

        /** Shows [text] in [view], or hides the view (GONE) when the text is null. */
        @JvmStatic
        fun setTextOrHide(view: TextView, text: CharSequence?) {
            view.text = text
            view.visibility = if (text != null) View.VISIBLE else View.GONE
        }

        @JvmStatic
        fun setTextOrGone(view: TextView, text: CharSequence?) = setTextOrHide(view, text)

        @JvmStatic
        fun showText(view: TextView, text: CharSequence?) = setTextOrHide(view, text)

        @JvmStatic
        fun setOptionalText(view: TextView, text: CharSequence?) = setTextOrHide(view, text)

        @JvmStatic
        fun setText(view: TextView, text: CharSequence?) = setTextOrHide(view, text)

        /**
         * Shows [button] with [text], enabled or not, running [onClick] when tapped; a null text
         * hides it (GONE).
         */
        /**
         * A fact of a price group: its text after an icon for its kind (a check, an info or a
         * warning sign), 14 sp.
         */
        @JvmStatic
        fun factView(context: Context, fact: app.model.Fact): TextView {
            val view = textView(context, fact.text, 14f)
            val icon = when (fact.kind) {
                app.model.FactKind.CHECK -> place.psycho.prototype.R.drawable.ic_fact_kind_0
                app.model.FactKind.INFO -> place.psycho.prototype.R.drawable.ic_fact_kind_1
                app.model.FactKind.WARNING -> place.psycho.prototype.R.drawable.ic_fact_kind_2
            }
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
            view.compoundDrawablePadding = dp(context, 4)
            return view
        }

        @JvmStatic
        fun bindButton(button: Button, text: CharSequence?, enabled: Boolean, onClick: () -> Unit) {
            setTextOrHide(button, text)
            button.isEnabled = enabled
            button.setOnClickListener { onClick() }
        }

        /** Shows [view] or hides it (GONE). */
        @JvmStatic
        fun setVisible(view: View, visible: Boolean) {
            view.visibility = if (visible) View.VISIBLE else View.GONE
        }

        /** Marks [view] as an accessibility heading, or unmarks it. */
        @JvmStatic
        fun setHeading(view: View, heading: Boolean) = ViewCompat.setAccessibilityHeading(view, heading)

        @JvmStatic
        fun markHeading(view: View, heading: Boolean) = setHeading(view, heading)

        @JvmStatic
        fun setAccessibilityHeading(view: View, heading: Boolean) = setHeading(view, heading)

        /** Sets [delegate] as the accessibility delegate of [view] (ViewCompat.setAccessibilityDelegate). */
        @JvmStatic
        fun setAccessibilityDelegate(view: View, delegate: AccessibilityDelegateCompat?) = ViewCompat.setAccessibilityDelegate(view, delegate)

        /** Removes the custom accessibility action [actionId] from [view]. */
        @JvmStatic
        fun removeAccessibilityAction(view: View, actionId: Int) = y.ViewUtils.clearAccessibilityAction(view, actionId)

        /** Tells accessibility services, when any is on, that [view] changed ([changeType] as in AccessibilityEvent). */
        @JvmStatic
        fun notifyAccessibilityStateChanged(view: View, changeType: Int) {
            val manager = view.context.getSystemService(AccessibilityManager::class.java)
            if (manager != null && manager.isEnabled) view.parent?.notifySubtreeAccessibilityStateChanged(view, view, changeType)
        }

        /** Adds a custom accessibility action named [label] to [view] that runs [action]; returns its id. */
        @JvmStatic
        fun addAccessibilityAction(view: View, label: CharSequence, action: () -> Unit): Int =
            ViewCompat.addAccessibilityAction(view, label) { _, _ ->
                action()
                true
            }

        /** Puts the custom accessibility action with [action]'s id on [view], named [label] and run by [command], replacing one of that id. */
        @JvmStatic
        fun addAccessibilityAction(view: View, action: app.accessibility.AccessibilityAction, label: CharSequence, command: androidx.core.view.accessibility.AccessibilityViewCommand) =
            ViewCompat.replaceAccessibilityAction(view, androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat(action.id, null), label, command)

        /**
         * The colour [id] names: a theme attribute is resolved against the context's theme, any
         * other id is read as a colour resource.
         */
        @JvmStatic
        fun resolveColor(context: Context, id: Int): Int {
            val value = TypedValue()
            if (!context.theme.resolveAttribute(id, value, true)) return ContextCompat.getColor(context, id)
            return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
        }

        /** The ARGB value of a "#RRGGBB" or "#AARRGGBB" string, or null when it is null or not a colour. */
        @JvmStatic
        fun parseColor(color: String?): Long? {
            if (color == null) return null
            return try {
                Color.parseColor(color).toLong() and 0xFFFFFFFFL
            } catch (e: IllegalArgumentException) {
                null
            }
        }

        /** Throws the exception a failed kotlin.Result value holds. */
        @JvmStatic
        fun throwOnFailure(result: Any?) = Z3.b_2.I0(result)

        @JvmStatic
        fun I0(result: Any?) = throwOnFailure(result)

        @JvmStatic
        fun requireNoFailure(result: Any?) = throwOnFailure(result)

        /** The failed kotlin.Result value for [exception]. */
        @JvmStatic
        fun failureOf(exception: Throwable): Any = Z3.b_2.R(exception)

        @JvmStatic
        fun asFailure(exception: Throwable): Any = failureOf(exception)

        /** lazy(initializer). */
        @JvmStatic
        fun <T> lazyInit(initializer: () -> T): Lazy<T> = Z3.b_2.h0(initializer)

        /** listOf(element). */
        @JvmStatic
        fun <T> listOf(element: T): List<T> = Z3.b_2.j0(element)

        @JvmStatic
        fun <T> singletonList(element: T): List<T> = listOf(element)

        /** A list builder (createListBuilder) for rows of any type. */
        @JvmStatic
        fun newList(): MutableList<Any> = Z3.b_2.X()

        @JvmStatic
        fun newRowList(): MutableList<Any> = newList()

        @JvmStatic
        fun createRowList(): MutableList<Any> = newList()

        /** The builder from newList, now read-only (build). */
        @JvmStatic
        fun <E> finishList(builder: MutableList<E>): List<E> = Z3.b_2.K(builder)

        @JvmStatic
        fun <E> freezeRows(builder: MutableList<E>): List<E> = finishList(builder)

        /** A read-only copy of [items]. */
        @JvmStatic
        fun <T> toList(items: Iterable<T>): List<T> = items.toList()

        @JvmStatic
        fun <T> copyRows(items: Iterable<T>): List<T> = toList(items)

        /** The Parcelable under [key] in [bundle] if it is a [type], else null (BundleCompat.getParcelable). */
        @JvmStatic
        fun <T> getParcelableCompat(bundle: Bundle, key: String, type: Class<T>): T? = BundleCompat.getParcelable(bundle, key, type)

        /** A Json instance configured by [builderAction], which is handed the JsonBuilder. */
        @JvmStatic
        fun wrapMapper(builderAction: (JsonBuilder) -> Any?): Json = Json { builderAction(this) }

        /**
         * [base] with the interface language the user chose before Android 13, which the language
         * dialog saves as "choice" in the "interface.language" preferences and applies by
         * recreating the activity. From Android 13 the system applies the per-app locale itself,
         * and without a saved choice the device language stays, so [base] is returned as it is.
         */
        @JvmStatic
        fun wrapContext(base: Context): Context {
            if (Build.VERSION.SDK_INT >= 33) return base
            val tag = base.getSharedPreferences("interface.language", Context.MODE_PRIVATE).getString("choice", null)
            if (tag.isNullOrEmpty()) return base
            val configuration = Configuration(base.resources.configuration)
            configuration.setLocale(Locale.forLanguageTag(tag))
            return base.createConfigurationContext(configuration)
        }
    }
}
