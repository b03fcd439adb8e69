/*
 * The queue a HeapNode is filed under (a HeapQueue subclass implements it; HeapQueue.add casts to it).
 */
package app.coroutines

interface HeapOwner
