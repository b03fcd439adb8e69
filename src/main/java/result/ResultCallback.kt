/* Hand-on: androidx.activity's ActivityResultCallback, under the name dispatch.DispatchTask uses. */
package result

typealias ResultCallback<O> = androidx.activity.result.ActivityResultCallback<O>
