/* Hand-on: kotlinx.coroutines.selects SelectInstance, under the name its callers use. */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package d2

typealias f_2 = kotlinx.coroutines.selects.SelectInstance<*>
