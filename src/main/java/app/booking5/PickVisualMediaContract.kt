/*
 * Builds the Android intent for picking photos or videos and turns the returned intent back into
 * Uris. `kind` chooses the mode: 0 is a multi-pick whose input is a maximum item count, and every
 * other value is a single pick whose input is a `PickVisualMediaRequest`. `createIntent` and `parseResult`
 * must be called on instances with the same `kind`, because each reads a different result shape.
 * `createPickIntent` tries the platform picker first, then an AndroidX picker activity, then a
 * Google picker activity, and last a generic document chooser.
 */
package app.booking5

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContracts.PickMultipleVisualMedia as PickImagesLimitContract
import app.compat.WindowCompat
import app.messaging.TaggedHolder as ImmediateResult
import app.helpers.AppHelpers
import androidx.activity.result.PickVisualMediaRequest
import app.result.mimeType
import app.update.ViewUtils
import androidx.activity.ComponentActivity
import messaging.support.MessagingUtils

class PickVisualMediaContract(val kind: Int) : ViewUtils(5) {

    /**
     * The flag is ignored, so this constructor always produces a single-pick contract with kind 1.
     */
    constructor(single: Boolean) : this(1)

    override fun createIntent(host: ComponentActivity, input: Any?): Intent {
        return when (this.kind) {
            0 -> {
                // A limit of 1 is sent to the single-pick path with a default request, and the
                // local `input` shadows the parameter from here on. Any other limit, such as 5,
                // goes to `PickImagesLimitContract(5)`.
                val intValue = (input as Number).toInt()
                val input = AppHelpers.createDefault()
                if (intValue == 1) {
                    PickVisualMediaContract(false).createPickIntent(host, input)
                } else {
                    PickImagesLimitContract(intValue).createIntent(host, input)
                }
            }
            else -> createPickIntent(host, input as PickVisualMediaRequest)
        }
    }

    fun createPickIntent(host: ComponentActivity, input: PickVisualMediaRequest): Intent {
        val sdkInt = Build.VERSION.SDK_INT
        // The platform PICK_IMAGES action exists on API 33 and up, or on API 30 to 32 when the SDK
        // extension version is at least 2.
        if (sdkInt >= 33 || (sdkInt >= 30 && WindowCompat.getExtensionVersion() >= 2)) {
            val intent = Intent("android.provider.action.PICK_IMAGES")
            intent.type = MessagingUtils.getPickerMimeType(input.mimeType)
            return intent
        }
        // The lookup runs again on the next line, and `checkNotNull` throws if the second call
        // returns null.
        if (MessagingUtils.findCompatPhotoPicker(host) != null) {
            val info = checkNotNull(MessagingUtils.findCompatPhotoPicker(host))
            val activityInfo = info.activityInfo
            val intent2 = Intent("androidx.activity.result.contract.action.PICK_IMAGES")
            intent2.setClassName(activityInfo.applicationInfo.packageName, activityInfo.name)
            intent2.type = MessagingUtils.getPickerMimeType(input.mimeType)
            return intent2
        }
        if (MessagingUtils.findGooglePhotoPicker(host) != null) {
            val info = checkNotNull(MessagingUtils.findGooglePhotoPicker(host))
            val activityInfo = info.activityInfo
            val intent3 = Intent("com.google.android.gms.provider.action.PICK_IMAGES")
            intent3.setClassName(activityInfo.applicationInfo.packageName, activityInfo.name)
            intent3.type = MessagingUtils.getPickerMimeType(input.mimeType)
            return intent3
        }
        val intent4 = Intent("android.intent.action.OPEN_DOCUMENT")
        intent4.type = MessagingUtils.getPickerMimeType(input.mimeType)
        // When no specific picker MIME type is produced, the chooser is opened for every type and
        // then narrowed to images and videos through the extra MIME types list.
        if (intent4.type == null) {
            intent4.type = "*/*"
            intent4.putExtra("android.intent.extra.MIME_TYPES", arrayOf("image/*", "video/*"))
        }
        return intent4
    }

    /**
     * Kind 1 never offers an immediate result, so launching it always opens an activity. Other
     * kinds defer to the base class.
     */
    override fun getSynchronousResult(host: ComponentActivity, input: Any?): ImmediateResult? {
        return when (this.kind) {
            1 -> null
            else -> super.getSynchronousResult(host, input) as ImmediateResult?
        }
    }

    override fun parseResult(intent: Intent?, resultCode: Int): Any? {
        when(this.kind) {
            0 -> {
                // Without a platform limit, the cap is treated as unlimited (`Int.MAX_VALUE`), so
                // the check below passes.
                val maxItems = if (Build.VERSION.SDK_INT >= 33) {
                    MediaStore.getPickImagesMaxLimit()
                } else if ((Build.VERSION.SDK_INT >= 30) && WindowCompat.getExtensionVersion() >= 2) {
                    MediaStore.getPickImagesMaxLimit()
                } else {
                    Int.MAX_VALUE
                }
                // A limit of 1 or less throws instead of returning a list.
                if(maxItems > 1) {
                    // A result code of -1 is `RESULT_OK`, and any other code, such as a cancel,
                    // yields an empty list.
                    val it = if (resultCode != -1) null else intent
                    if (it == null) {
                        return emptyList<Uri>()
                    }
                    // The LinkedHashSet keeps the pick order and drops duplicates. For example,
                    // data A with clip items [A, B] gives [A, B].
                    val linkedHashSet = LinkedHashSet<Uri>()
                    val addedUri = it.getData()
                    if (addedUri != null) {
                        linkedHashSet.add(addedUri)
                    }
                    val clip = it.getClipData()
                    if (clip == null && linkedHashSet.isEmpty()) {
                        return emptyList<Uri>()
                    }
                    if (clip != null) {
                        var i = 0
                        val itemCount = clip.getItemCount()
                        while (i < itemCount) {
                            val uri = clip.getItemAt(i).getUri()
                            if (uri != null) {
                                linkedHashSet.add(uri)
                            }
                            i++
                        }
                    }
                    return linkedHashSet.toList()

                } else throw IllegalArgumentException("Max items must be higher than 1".toString())
            }
            else -> {
                // A result other than OK returns null rather than an empty value.
                val it = if(resultCode != -1) null else intent
                return if (it == null) {
                    null
                } else {
                    // A Uri in the intent's data field wins outright. Otherwise the clip items are
                    // gathered and only the first one is returned.
                    val addedUri2 = it.getData()
                    if (addedUri2 != null) {
                        return addedUri2
                    }
                    val linkedHashSet = LinkedHashSet<Uri>()
                    val addedUri = it.getData()
                    if (addedUri != null) {
                        linkedHashSet.add(addedUri)
                    }
                    val clip = it.getClipData()
                    val list = if (clip == null && linkedHashSet.isEmpty()) {
                        emptyList<Uri>()
                    } else {
                        if (clip != null) {
                            var i = 0
                            val itemCount = clip.getItemCount()
                            while (i < itemCount) {
                                val uri = clip.getItemAt(i).getUri()
                                if (uri != null) {
                                    linkedHashSet.add(uri)
                                }

                                i++
                            }
                        }

                        linkedHashSet.toList()
                    }

                    // `firstOrNull` gives null when the clip is missing or holds no Uri.
                    list.firstOrNull()
                }
            }
        }
    }
}
