/*
 * Implements several activity-result contracts in one class, selected by contractType. Type 0
 * launches an IntentSender request, 1 picks content of one MIME type, 2 and 3 open one or several
 * documents, 4 and 5 request several permissions or one, and any other value passes an Intent
 * through. createIntent builds the launch Intent from the input, getSynchronousResult can answer
 * without a launch when permissions are already granted, and parseResult turns the returned Intent
 * and result code into the caller's value. All three calls must use the same contractType, because
 * each branch casts its input to the type it expects.
 */
package app.fragment

import android.content.Intent
import android.net.Uri
import android.util.Log
import app.result.ActivityResult
import app.result.IntentSenderRequest
import app.result.IntentSenderRequestBuilder
import app.update.ViewUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.messaging.TaggedHolder
import x1.EmptyList
import x1.EmptyMap
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import androidx.activity.ComponentActivity

class ActivityResultContracts(val contractType: Int) : ViewUtils(5) {

    override fun createIntent(context: ComponentActivity, input: Any?): Intent {
        return when (contractType) {
            0 -> {
                val request = input as IntentSenderRequest
                val intent = Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                // req starts as the original request and is replaced only when an options bundle
                // is moved and the fragment flag is set.
                var req: IntentSenderRequest? = request
                request.fillInIntent?.let { ii: Intent ->
                    val opts = ii.getBundleExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE")
                    if (opts != null) {
                        intent.putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", opts)
                        // The options bundle is moved, not copied: it goes onto the outer Intent
                        // and is removed from the fill-in Intent.
                        ii.removeExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE")
                        if (ii.getBooleanExtra("androidx.fragment.extra.ACTIVITY_OPTIONS_BUNDLE", false)) {
                            // The rebuilt request gets only the IntentSender and the flags, so the
                            // fill-in Intent is left out of it.
                            val builder = IntentSenderRequestBuilder(request.intentSender)
                            builder.setFlags(request.flagsValues, request.flagsMask)
                            req = builder.build()
                        }
                    }
                }
                intent.putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", req)
                if (FragmentManager.isLoggingEnabled(2)) {
                    Log.v("FragmentManager", "CreateIntent created the following intent: $intent")
                }
                intent
            }
            1 -> {
                val mimeType = input as String
                Intent("android.intent.action.GET_CONTENT")
                    .addCategory("android.intent.category.OPENABLE")
                    .setType(mimeType)
            }
            2 -> {
                val mimeTypes = input as Array<String>
                Intent("android.intent.action.OPEN_DOCUMENT")
                    .putExtra("android.intent.extra.MIME_TYPES", mimeTypes)
                    .setType("*/*")
            }
            3 -> {
                val mimeTypes = input as Array<String>
                Intent("android.intent.action.OPEN_DOCUMENT")
                    .putExtra("android.intent.extra.MIME_TYPES", mimeTypes)
                    .putExtra("android.intent.extra.ALLOW_MULTIPLE", true)
                    .setType("*/*")
            }
            4 -> {
                val permissions = input as Array<String>
                Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                    .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions)
            }
            5 -> {
                // A single permission is wrapped in a one-element array so it can use the same
                // request Intent as contract 4.
                val permissions = arrayOf(input as String)
                Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                    .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions)
            }
            else -> {
                // pass the provided intent through unchanged
                input as Intent
            }
        }
    }

    override fun getSynchronousResult(context: ComponentActivity, input: Any?): TaggedHolder? {
        return when (contractType) {
            // The content and document pickers always need a launch, so they have no synchronous
            // result.
            1 -> null // GET_CONTENT
            2 -> null // OPEN_DOCUMENT
            3 -> null // OPEN_DOCUMENT with multiple selection
            4 -> {
                val permissions = input as Array<String>
                // An empty permission array is answered at once with an empty map.
                if (permissions.isEmpty()) {
                    return TaggedHolder(23, EmptyMap.INSTANCE)
                } else {
                    // Any permission whose check does not return 0 makes the whole call return
                    // null, which means the request must be launched; a map is built only when all
                    // checks pass.
                    permissions.forEach { perm ->
                        if (ContextCompat.checkSelfPermission(context, perm) != 0) return null
                    }
                    // Every entry maps to true; for example, two granted permissions a and b give
                    // {a=true, b=true}.
                    val grantedMap = LinkedHashMap<String, Boolean>((permissions.size / 0.75f + 1f).toInt().coerceAtLeast(16))
                    for (perm in permissions) {
                        grantedMap[perm] = true
                    }
                    return TaggedHolder(23, grantedMap)
                }
            }
            5 -> {
                val permission = input as String
                if (ContextCompat.checkSelfPermission(context, permission) == 0) {
                    TaggedHolder(23, true)
                } else {
                    null
                }
            }
            else -> {
                // remaining contracts defer to the base implementation
                super.getSynchronousResult(context, input) as TaggedHolder?
            }
        }
    }

    override fun parseResult(intent: Intent?, resultCode: Int): Any? {
        // data is kept only for result code -1 (Activity.RESULT_OK); any other code makes the
        // picker branches return null or an empty list.
        val data: Intent? = if (resultCode != -1) null else intent
        return when (contractType) {
            // Contract 0 wraps the raw intent and code even when the result is not OK.
            0 -> ActivityResult(intent, resultCode)
            1 -> data?.data
            2 -> data?.data
            3 -> {
                if (data == null) {
                    EmptyList.INSTANCE
                } else {
                    // A LinkedHashSet keeps first-seen order and drops duplicates, so a data Uri A
                    // with clip items A and B yields [A, B].
                    val result = LinkedHashSet<Uri>()
                    data.data?.let { result.add(it) }
                    val clipData = data.clipData
                    if (clipData == null && result.isEmpty()) {
                        EmptyList.INSTANCE
                    } else {
                        clipData?.let {
                            val count = it.itemCount
                            for (i in 0 until count) {
                                val uri = it.getItemAt(i).uri
                                if (uri != null) {
                                    result.add(uri)
                                }
                            }
                        }
                        ArrayList(result)
                    }
                }
            }
            4 -> {
                // A non-OK code or a missing intent gives an empty map rather than null.
                if (resultCode == -1 && intent != null) {
                    val permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
                    val results = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
                    if (results == null || permissions == null) {
                        EmptyMap.INSTANCE
                    } else {
                        val resultBooleans = ArrayList<Boolean>(results.size)
                        for (res in results) {
                            // A grant result of 0 counts as granted; any other value counts as
                            // denied.
                            resultBooleans.add(res == 0)
                        }
                        permissions.asList().zip(resultBooleans).toMap()
                    }
                } else {
                    EmptyMap.INSTANCE
                }
            }
            5 -> {
                // Evaluates to true only when the intent is present, the code is OK and at least
                // one grant result is 0; a missing results array gives false.
                intent != null && resultCode == -1 &&
                intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")?.any { it == 0 } == true
            }
            else -> {
                // pass-through result with the raw intent
                ActivityResult(intent, resultCode)
            }
        }
    }
}
