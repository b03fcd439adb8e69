/*
 * The views of the settings panel (SettingsBinder's second constructor): a frame whose scroll
 * view holds the title with its badge, a caption, the rows' sections (main, catalog, first,
 * second and the danger section) and a footer that shows once the title has scrolled away
 * (ScrollVisibilityListener). ControlPanelBinding, the name the binder was written with, is the
 * binding of another layout (its root a LinearLayout, none of these views), so the panel has its
 * own.
 */
package app.update

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

class SettingsPanelBinding(
    @JvmField val root: FrameLayout,
    @JvmField val scrollView: ScrollView,
    @JvmField val titleText: TextView,
    @JvmField val badgeText: TextView,
    @JvmField val captionText: TextView,
    @JvmField val footerText: TextView,
    @JvmField val mainSection: LinearLayout,
    @JvmField val catalogSection: LinearLayout,
    @JvmField val firstSection: LinearLayout,
    @JvmField val secondSection: LinearLayout,
    @JvmField val dangerSection: LinearLayout,
)
