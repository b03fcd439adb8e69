/*
 * kotlinx-coroutines' launch under the name ScreenBinding2's thumbnail strip uses (Java
 * callers, ItemViewHolder, reach launch as Tasks.launch):
 * launch(scope, context, block, mask) is launch with defaults (a null context is the scope's own),
 * and it returns the started Job.
 */
@file:JvmName("Tasks")

package app.tasks

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch as launchJob

@Suppress("UNUSED_PARAMETER")
fun launch(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, mask: Int): Job =
    scope.launchJob(context ?: EmptyCoroutineContext, block = block)
