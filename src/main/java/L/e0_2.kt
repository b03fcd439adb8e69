/*
 * Hand-on: androidx FragmentManagerViewModel (package-private), under the name ShowcaseState's
 * fragment-store role uses: h drops a retained fragment (removeRetainedFragment).
 */
package L

class e0_2(private val viewModel: Any) {
    fun h(fragment: androidx.fragment.app.Fragment) {
        viewModel.javaClass.getDeclaredMethod("removeRetainedFragment", androidx.fragment.app.Fragment::class.java).let {
            it.isAccessible = true
            it.invoke(viewModel, fragment)
        }
    }
}
