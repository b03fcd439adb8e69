/*
 * The component graph that detectCycles checks. A ComponentBinding provides some types (kind 0: a
 * value only one component may provide) and needs others; a ComponentNode links one binding to the
 * nodes it depends on and to those depending on it; ComponentKey names a provided type, as a single
 * value or as a set.
 */
package T0

class ComponentBinding(val providedTypes: Set<Class<*>>, val kind: Int, val dependencies: Set<ComponentDependency>)

/** One need of a binding: its type, kind 2 for a set of values, injection 0 for a direct one. */
class ComponentDependency(val type: Class<*>, val kind: Int, val injection: Int)

data class ComponentKey(val type: Class<*>, val isSet: Boolean)

class ComponentNode(val binding: ComponentBinding) {
    val dependencies = HashSet<ComponentNode>()
    val dependents = HashSet<ComponentNode>()
}

class CyclicDependencyException(message: String) : IllegalArgumentException(message)
