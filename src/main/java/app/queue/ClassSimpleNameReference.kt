/*
 * A callable property reference bound to a tag, passing the owner, the property name, the
 * signature and a flag to r_2. Invoking it returns the simple class name of the bound receiver.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.queue

import app.coroutines.ClassNames
import kotlin.jvm.internal.PropertyReference0Impl
import kotlin.jvm.internal.x_2
import kotlin.reflect.KCallable
import kotlinx.coroutines.internal.LockFreeLinkedListNode

// Bound reference to the receiver's classSimpleName property
class ClassSimpleNameReference(tag: LockFreeLinkedListNode) : PropertyReference0Impl(
    tag, ClassNames::class.java,
    "classSimpleName", "getClassSimpleName(Ljava/lang/Object;)Ljava/lang/String;", 1
), () -> Any? {
    override fun computeReflected(): KCallable<*> {
        return x_2.a.run { this@ClassSimpleNameReference }
    }

    override operator fun invoke(): Any = receiver.javaClass.simpleName
}
