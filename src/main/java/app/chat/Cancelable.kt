/* Hand-on: kotlinx.coroutines Job, under the name RecyclerScreenBinding.dispose casts its disposables to (the jobs it cancels). */
package app.chat

typealias Cancelable = kotlinx.coroutines.Job
