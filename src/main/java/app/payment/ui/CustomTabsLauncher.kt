/*
 * Opens a link in one of three ways, tried in order: a non-browser app that is the default for the
 * link, then a browser that supports Custom Tabs, and last any browser through a selector. The
 * package manager is queried for browsers, for the link's default handler and for Custom Tabs
 * services, and then an intent is built with Custom Tabs extras and an Accept-Language header.
 * Every launch goes through startActivitySafely, so a missing or refused activity gives false
 * instead of throwing, and the method returns whether some activity started.
 */
package app.payment.ui

import android.app.Activity
import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import h.a_2
import h.b_2
import h.c_2

class CustomTabsLauncher(
    private val activity: Activity
) {

    /**
     * Passing skipDefault as true skips the non-browser attempt and goes straight to Custom Tabs.
     * The method returns true as soon as any launch succeeds.
     */
    fun openInCustomTab(url: Uri, skipDefault: Boolean): Boolean {

        val pm: PackageManager = activity.packageManager
        // This intent is kept as the plain fallback: the non-browser attempt works on a copy of
        // it, and the last resort gives it a selector.
        val customTabsIntent: Intent = Intent(Intent.ACTION_VIEW, url).addCategory(Intent.CATEGORY_BROWSABLE)

        val activityIntent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.invalid/")).addCategory(Intent.CATEGORY_BROWSABLE)
        // Resolving a generic https address instead of the link itself leaves only the apps that
        // claim every web URL.
        val activities: MutableList<ResolveInfo> = pm.queryIntentActivities(activityIntent, PackageManager.MATCH_DEFAULT_ONLY)

        // Apps that open any web address, i.e. browsers
        val defaultViewHandlerPackageNames = activities.map { it.activityInfo.packageName }.distinct()
        // This is null when nothing resolves the link. Then contains(null) is false and null
        // differs from the own package, so the block below is still entered: on Android 11 and
        // later the flagged launch is tried, and on older releases the null check skips it.
        val defaultViewHandlerPackageName = pm.resolveActivity(customTabsIntent, PackageManager.MATCH_DEFAULT_ONLY)
            ?.activityInfo
            ?.packageName

        // An app other than a browser that handles this link is tried first
        if (!skipDefault &&
            defaultViewHandlerPackageName != activity.packageName &&
            !defaultViewHandlerPackageNames.contains(defaultViewHandlerPackageName)
        ) {
            // Working on a copy means the flags or package set here never reach customTabsIntent,
            // which the fallbacks reuse.
            val viewIntent: Intent = Intent(customTabsIntent)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From Android 11 these flags make the system refuse the launch unless a single
                // default non-browser handler exists. startActivitySafely turns that refusal into
                // false, and the code goes on to Custom Tabs.
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_REQUIRE_DEFAULT or Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER)
                if (startActivitySafely(viewIntent)) return true
            } else {
                if (defaultViewHandlerPackageName != null) {
                    // Older releases lack those flags, so the handler is pinned by package only
                    // after checking that it is among the link's matching activities.
                    val resolvesToDefault = pm.queryIntentActivities(customTabsIntent, PackageManager.MATCH_DEFAULT_ONLY).any { it.activityInfo.packageName == defaultViewHandlerPackageName }
                    if (resolvesToDefault) {
                        viewIntent.setPackage(defaultViewHandlerPackageName)
                        if (startActivitySafely(viewIntent)) {
                            return true
                        }
                    }
                }
            }
        }

        // Collects every package that exports a Custom Tabs service, without duplicates.
        val packages = pm.queryIntentServices(
            Intent("android.support.customtabs.action.CustomTabsService"),
            0
        ).map { it.serviceInfo.packageName }.distinct()

        // Custom Tabs providers that can also open web links
        var resolvableACTION_CUSTOM_TABS_CONNECTION: List<String> = packages.filter {
            // A provider is kept only if it also has an activity for the generic https intent.
            val resolve = pm.resolveActivity(Intent(activityIntent).setPackage(it), PackageManager.MATCH_DEFAULT_ONLY)
            return@filter resolve != null
        }

        val packageManager = activity.packageManager
        val defaultViewHandlerInfo: ResolveInfo? =
            packageManager.resolveActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://")), 0)
        if (defaultViewHandlerInfo != null) {
            // The default browser goes first
            val packagesSupportingCustomTabs = ArrayList<String>(resolvableACTION_CUSTOM_TABS_CONNECTION.size + 1)
            // The default for http is added even when it has no Custom Tabs service, and the
            // resolveService check below then skips it. A second copy of it later in the list gets
            // the same result, so only the order decides the pick.
            packagesSupportingCustomTabs.add(defaultViewHandlerInfo.activityInfo.packageName)
            packagesSupportingCustomTabs.addAll(resolvableACTION_CUSTOM_TABS_CONNECTION)
            resolvableACTION_CUSTOM_TABS_CONNECTION = packagesSupportingCustomTabs
        }

        val serviceIntent = Intent("android.support.customtabs.action.CustomTabsService")
        var chosenPackage: String? = null
        // Picks the first listed package that has a Custom Tabs service, so a default browser with
        // support wins over the others.
        for (packageName in resolvableACTION_CUSTOM_TABS_CONNECTION) {
            serviceIntent.setPackage(packageName)
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                chosenPackage = packageName
                break
            }
        }

        // With no provider found, the plain link is launched, and the selector limits it to apps
        // matching the generic https intent.
        if (chosenPackage == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The warning is logged only from Android 11, where package visibility can hide
                // services from the queries above.
                Log.w(
                    "CustomTabsClient",
                    "Unable to find any Custom Tabs packages, you may need to add a"
                        + " <queries> element to your manifest. See the docs"
                        + " for CustomTabsClient#getPackageName."
                )
            }
            customTabsIntent.setSelector(activityIntent)
            return startActivitySafely(customTabsIntent)
        }

        val browseIntent: Intent = Intent(Intent.ACTION_VIEW)

        // Sets the Custom Tabs keys for title visibility, session, instant apps and share state on
        // a plain VIEW intent.
        browseIntent
            .putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1)
            .apply {
                // The session key is put even with a null binder, because the key's presence marks
                // the intent as a Custom Tab.
                if (!hasExtra("android.support.customtabs.extra.SESSION")) {
                    putExtras(Bundle().apply {
                        putBinder("android.support.customtabs.extra.SESSION", null)
                    })
                }
                putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true)
                putExtras(Bundle())
                putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0)
            }

        // An empty or null value leaves the intent without a headers bundle.
        val acceptLanguage = b_2.a()
        if (!TextUtils.isEmpty(acceptLanguage)) {
            val headers: Bundle = if (browseIntent.hasExtra("com.android.browser.headers")) {
                browseIntent.getBundleExtra("com.android.browser.headers")!!
            } else {
                Bundle()
            }
            // An Accept-Language value that is already in the bundle is kept and not overwritten.
            if (!headers.containsKey("Accept-Language")) {
                headers.putString("Accept-Language", acceptLanguage)
                browseIntent.putExtra("com.android.browser.headers", headers)
            }
        }

        val options: ActivityOptions? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            a_2.a().also {
                c_2.a(it, false)
            }
        } else {
            null
        }
        val optionsBundle: Bundle? = options?.toBundle()

        // setPackage pins the launch to the chosen provider, and setData attaches the link; both
        // change browseIntent itself.
        val customTabsActivity = browseIntent.setPackage(chosenPackage).setData(url)

        // If the chosen provider fails to start, the code falls back to any browser through the
        // selector, the same way as when no provider was found.
        if (!startActivitySafely(customTabsActivity, optionsBundle)) {
            customTabsIntent.setSelector(activityIntent)
            return startActivitySafely(customTabsIntent)
        }

        return true
    }

    /**
     * Only these two exceptions are caught, so any other launch error reaches the caller.
     */
    private fun startActivitySafely(intent: Intent): Boolean {
        return try {
            activity.startActivity(intent)
            true
        } catch (error: ActivityNotFoundException) {
            false
        } catch (error: SecurityException) {
            false
        }
    }

    private fun startActivitySafely(intent: Intent, options: Bundle?): Boolean {
        return try {
            activity.startActivity(intent, options)
            true
        } catch (error: ActivityNotFoundException) {
            false
        } catch (error: SecurityException) {
            false
        }
    }

}
