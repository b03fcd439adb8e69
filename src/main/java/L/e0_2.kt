/*
 * Hand-on: androidx FragmentManagerViewModel (package-private), under the name ShowcaseState's
 * fragment-store role uses: h drops a retained fragment (removeRetainedFragment).
 */
package L

class e0_2(private val viewModel: Any) {
    fun h(fragment: C_2) {
        viewModel.javaClass.getDeclaredMethod("removeRetainedFragment", androidx.fragment.app.Fragment::class.java).let {
            it.isAccessible = true
            it.invoke(viewModel, fragment)
        }
    }
}
