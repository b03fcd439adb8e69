/* Hand-on: kotlinx.coroutines' LockFreeLinkedListNode, under the name ClassSimpleNameReference uses for its receiver. */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.queue

typealias ActionRowBinding = kotlinx.coroutines.internal.LockFreeLinkedListNode
