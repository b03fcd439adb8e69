/*
 * Creates a document-creation intent for the given MIME type, using the input as the suggested
 * title. It never returns a synchronous result, and it yields the chosen document URI only when
 * the activity reports success.
 */
package app.compat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import app.messaging.TaggedHolder
import app.update.ViewUtils

class CreateDocumentContract(val mimeType: String) : ViewUtils(5) {
  override fun createIntent(context: ComponentActivity, input: Any?): Intent {
    return Intent(Intent.ACTION_CREATE_DOCUMENT)
      .setType(mimeType)
      .putExtra(Intent.EXTRA_TITLE, input as String)
  }

  override fun getSynchronousResult(context: ComponentActivity, input: Any?): TaggedHolder? {
    return null
  }

  override fun parseResult(intent: Intent?, resultCode: Int): Uri? {
    // Any result other than RESULT_OK, such as cancellation, yields null.
    return if (resultCode != Activity.RESULT_OK)
      null
    else
      intent?.data
  }
}
