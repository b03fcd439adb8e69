/*
 * Hand-on: androidx FragmentStateManager (package-private in androidx.fragment), under the name
 * ShowcaseState's fragment-store role uses: c is the fragment it manages (getFragment()).
 */
package L

class i0_2(private val manager: Any) {
    val c: androidx.fragment.app.Fragment
        get() = manager.javaClass.getDeclaredMethod("getFragment").let {
            it.isAccessible = true
            it.invoke(manager) as androidx.fragment.app.Fragment
        }
}
