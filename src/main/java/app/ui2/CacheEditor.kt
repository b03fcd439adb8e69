/*
 * Holds one in-progress write to a DiskCache entry or, through its second constructor, wires up a
 * listing form, with the same untyped fields holding either role's objects. In the cache role,
 * newSink opens output for a file index under the cache lock and, for an entry not yet readable,
 * flags that index as written. commit and abort hand the editor to DiskCache.completeEdit at most
 * once, guarded by done. Each operation first checks that the entry's editor is still this one, so
 * a detached editor completes nothing and gets only discarding sinks.
 */
package app.ui2

import android.content.Context
import android.text.InputFilter
import android.util.TypedValue
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import app.booking5.ActionReference as Action
import app.booking6.ClickAction
import app.buffer.BlackholeSink
import app.buffer.BufferFiles
import app.buffer.Sink
import app.cache.CacheEntry
import app.cache.CacheSnapshot
import app.cache.DiskCache
import app.cart2.InputWatcher
import app.booking5.CheckoutActionHandler as ComponentAction
import app.coroutine.getAppComponent
import app.booking2.FunctionReferenceDispatcher as EventCallback
import app.flow2.EditorCallback
import app.persistence.ActionDispatcher as EventHandler
import app.ui.binding.ListingBinding
import kotlin.jvm.internal.dpToPx
import java.io.File
import java.io.FileNotFoundException

/**
 * Edits the values for a cache entry. Built from a [ListingBinding] it instead sets up the level
 * buttons, the input field and the action buttons of that binding.
 */
class CacheEditor {
  /**
   * In the cache role this is the DiskCache, which also serves as the lock; in the form role it is
   * the list of the five level ImageButtons.
   */
  @JvmField val cache: Any
  /**
   * The CacheEntry being edited, or the ListingBinding in the form role.
   */
  @JvmField val entry: Any
  /**
   * Per-file written flags, present only while the entry is not yet readable; in the form role,
   * the root view's Context.
   */
  @JvmField val written: Any?
  @JvmField var done = false

  /** Completes this edit as failed if it still owns its entry. */
  fun abort() {
    synchronized(cache) {
      // A second call to commit or abort throws IllegalStateException.
      check(!done)
      // An editor that has been replaced on the entry completes nothing and only marks itself
      // done.
      if ((entry as CacheEntry).editor == this) {
        (cache as DiskCache).completeEdit(this, false)
      }
      done = true
    }
  }

  /** Completes this edit successfully if it still owns its entry. */
  fun commit() {
    synchronized(cache) {
      check(!done)
      if ((entry as CacheEntry).editor == this) {
        (cache as DiskCache).completeEdit(this, true)
      }
      done = true
    }
  }

  /**
   * Detaches this editor from its entry: when the cache is closed the edit is completed as failed,
   * otherwise the entry is marked dirty.
   */
  fun abortUnlessCommitted() {
    // This runs without the cache lock and without checking done; when another editor owns the
    // entry, nothing changes.
    if ((entry as CacheEntry).editor == this) {
      if ((cache as DiskCache).closed) {
        cache.completeEdit(this, false)
        return
      }
      entry.dirty = true
    }
  }

  constructor(cache: DiskCache, entry: CacheEntry) {
    this.cache = cache
    this.entry = entry
    // A readable entry already has committed files, so no flags are kept; otherwise there are two
    // flags, so newSink only accepts index 0 or 1 for such an entry.
    this.written = if (entry.readable) null else BooleanArray(2)
  }

  fun getEntry(): CacheEntry = entry as CacheEntry

  fun getWritten() = written as BooleanArray?

  /**
   * Returns a sink writing to the file at [index]. A discarding sink is returned when this editor
   * no longer owns its entry or the file cannot be opened, even after creating its parent folders.
   */
  fun newSink(index: Int): Sink {
    synchronized(cache as DiskCache) {
      check(!done)
      if ((entry as CacheEntry).editor == this) {
        if (!entry.readable) {
          (written as BooleanArray?)!![index] = true
        }
        val file = entry.files[index] as File
        val result = try {
          // The first open can fail when the parent folder is missing; the folders are then
          // created and the open is tried once more.
          try {
            BufferFiles.sink(file)
          } catch (ignore: FileNotFoundException) {
            file.parentFile.mkdirs()
            BufferFiles.sink(file)
          }
        } catch (ignore: FileNotFoundException) {
          // If the retry also fails, writes are silently discarded instead of raising an error.
          return BlackholeSink(0)
        }
        return CacheSnapshot(result, EditorCallback(cache, 1, this))
      }
      return BlackholeSink(0)
    }
  }

  /**
   * Form role: stores the binding and its Context, builds the level buttons into levelRow and
   * gives each action button a ClickAction with its own numeric code and callback.
   */
  constructor(
    binding: ListingBinding,
    onLevelClick: EventCallback,
    onTextChange: EventCallback,
    onExtra: ComponentAction,
    onPrimary: EventHandler,
    onSecondary: Action,
    onTertiary: ComponentAction,
  ) {
    entry = binding
    written = (binding.rootView as ScrollView).context

    // One button per level, 1 to 5.
    val levelButtons = (1..5).map { level ->
      ImageButton(written as Context).apply {
        contentDescription = context.getString(2131690740, level)
        setImageResource(2131165448)
        val bg = TypedValue()
        // The borderless ripple is used only if the theme resolves the attribute; otherwise the
        // button keeps its default background.
        if (context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, bg, true)) {
          setBackgroundResource(bg.resourceId)
        }
        setPadding(context.dpToPx(12), context.dpToPx(12), context.dpToPx(12), context.dpToPx(12))
        scaleType = ImageView.ScaleType.FIT_CENTER
        setOnClickListener(ValueClickHandler(level, 0, onLevelClick))
        (binding.levelRow as LinearLayout).addView(
          this,
          LinearLayout.LayoutParams(context.dpToPx(48), context.dpToPx(48)).apply {
            // The first button gets a 2dp start margin and the others 4dp, so the five buttons
            // take 5×48 + 2 + 4×4 = 258dp of the row.
            marginStart = context.dpToPx(if (level == 1) 2 else 4)
          },
        )
      }
    }
    cache = levelButtons

    (binding.rootView as ScrollView).run {
      getAppComponent().applyTypeface(this)
    }

    (binding.inputField as EditText).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1024))
    (binding.inputField as EditText).addTextChangedListener(InputWatcher(this, 1, onTextChange))
    (binding.primaryButton as Button).setOnClickListener(ClickAction(8, onPrimary))
    (binding.secondaryButton as Button).setOnClickListener(ClickAction(9, onSecondary))
    (binding.tertiaryButton as Button).setOnClickListener(ClickAction(10, onTertiary))
    (binding.extraButton as Button).setOnClickListener(ClickAction(11, onExtra))
  }
}
