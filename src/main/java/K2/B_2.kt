/*
 * Hand-on: org.jsoup.select.NodeVisitor, under the name its implementers use. They override j
 * (head) and e (tail) without the depth, and this bridge hands the real calls on to them.
 */
package K2

import org.jsoup.nodes.Node
import org.jsoup.select.NodeVisitor

interface B_2 : NodeVisitor {
    /** Called when a node is first visited. */
    fun j(node: Node)

    /** Called when all of a node's children have been visited. */
    fun e(node: Node)

    override fun head(node: Node, depth: Int) = j(node)

    override fun tail(node: Node, depth: Int) = e(node)
}
