/* Hand-on: kotlinx.coroutines DisposableHandle, under the name its callers use. */
package V1

typealias N_2 = kotlinx.coroutines.DisposableHandle
