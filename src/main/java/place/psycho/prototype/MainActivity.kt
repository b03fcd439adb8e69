/*
 * The app's launcher activity. onCreate gives it a fragment container as its content and, on the
 * first start, adds the main fragment there; later starts get the fragment back from the saved
 * state. It owns the BookingViewModel that the fragment and the dialogs share.
 */
package place.psycho.prototype

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.booking5.BookingHostFragment
import app.booking5.DeepLinkParser
import app.booking5.BookingViewModel
import app.chat.WebChatController
import app.payment.ui.CustomTabsLauncher
import app.update.ViewUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MainActivity : FragmentActivity() {

    // Callers reach it as the property and as getViewModel() and viewModel(), Java as
    // getViewModel().
    @get:JvmName("viewModelProperty")
    val viewModel: BookingViewModel by viewModels()

    fun getViewModel(): BookingViewModel = viewModel

    fun viewModel(): BookingViewModel = viewModel

    // The main fragment, looked up once it is in the container.
    val lazyDelegate: Lazy<BookingHostFragment> = lazy {
        supportFragmentManager.findFragmentById(FRAGMENT_CONTAINER_ID) as BookingHostFragment
    }

    // Opens links in a Custom Tab, built on first use.
    @JvmField
    val lazyRootState: Lazy<CustomTabsLauncher> = lazy { CustomTabsLauncher(this) }

    // The support web chat while it is open, and whether it was opened signed in.
    var webChat: WebChatController? = null
    var webChatSignedIn: Boolean = false

    // The chat waiting for the file chooser's answer; set before startLauncher launches and
    // cleared when the answer is handed to it.
    var fileCallback: WebChatController? = null

    val startLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val callback = fileCallback
            fileCallback = null
            callback?.onFileChooserResult(result.data, result.resultCode)
        }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(ViewUtils.wrapContext(base))
    }

    // The window's system-bar insets, for the screens that lay out around them (the map overlay);
    // updated whenever the window hands the content new insets.
    private val insetsState = MutableStateFlow(Insets.NONE)
    val insets: StateFlow<Insets> = insetsState.asStateFlow()

    // The content's root: its first child is the fragment container (the screen the support web
    // chat covers), and the chat's frame is added on top of it while the chat is open.
    lateinit var webChatHost: FrameLayout
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = FragmentContainerView(this).apply { id = FRAGMENT_CONTAINER_ID }
        ViewCompat.setOnApplyWindowInsetsListener(content) { _, windowInsets ->
            insetsState.value = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            windowInsets
        }
        webChatHost = FrameLayout(this).apply { addView(content) }
        setContentView(webChatHost)
        // After a recreation the fragment manager restores the fragment by itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(FRAGMENT_CONTAINER_ID, BookingHostFragment())
                .commitNow()
        }
    }

    // The support chat's address when the in-app web chat can't be built: it opens outside the
    // app instead.
    fun handleWebLink(url: String) {
        openExternalUrl(url)
    }

    // A page opened from the app's screens (the account's links): the same way.
    internal fun openExternalPage(uri: Uri) {
        lazyRootState.value.openInCustomTab(uri, false)
    }

    // The same for an address given as text (the support chat's links).
    fun openExternalUrl(url: String) = openExternalPage(Uri.parse(url))

    // A link tapped inside a document: the app's own links (those its manifest takes) open here,
    // any other outside the app.
    internal fun openFromDocument(uri: Uri) {
        val own = Intent(Intent.ACTION_VIEW, uri).setPackage(packageName)
        if (own.resolveActivity(packageManager) != null) startActivity(own) else openExternalPage(uri)
    }

    // The web chat's close (ActionHolder 1): the catalogue is loaded again, then the current page
    // is handed to the main fragment once more, so the screen under the chat is up to date.
    fun reloadData() = viewModel.loadCatalog(false)

    fun renderState() {
        lazyDelegate.value.stateListener?.invoke(viewModel.state.value)
    }

    // The activity's lifecycle under the name the update tasks read it by, to wait for RESUMED.
    val stateHelper: androidx.lifecycle.Lifecycle get() = lifecycle

    // A link back from the bank page (exampleapp://payment/return/<uuid>): the payment manager
    // refreshes the session at once and true comes back; any other link gives false. The flag
    // says whether the link came with a new intent; both paths handle it alike.
    @Suppress("UNUSED_PARAMETER")
    fun processBankReturnIntent(uri: Uri, fromNewIntent: Boolean): Boolean {
        with(DeepLinkParser) { uri.parseReturnToken() } ?: return false
        viewModel.paymentManager().ensureActive()
        return true
    }

    // A bank page that is not a return link: opened the way the app's external pages open.
    fun showBankPage(uri: Uri) = openExternalPage(uri)

    // The view model lazy's producers, under the names the code calls them by: factory, store,
    // creation extras.
    fun h(): ViewModelProvider.Factory = defaultViewModelProviderFactory

    fun c(): ViewModelStore = viewModelStore

    fun a(): CreationExtras = defaultViewModelCreationExtras

    companion object {
        // Java click listeners read it only to make sure the class is initialised.
        const val DEFAULT_FLAGS = 0

        // The container the main fragment lives in (R.id 0x7f09017b).
        const val FRAGMENT_CONTAINER_ID = 0x7F09017B
    }
}
