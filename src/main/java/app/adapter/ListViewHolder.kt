/* Hand-on: androidx lifecycle ViewModelLazy, under the name the prompt sheet uses. */
package app.adapter

typealias ListViewHolder<VM> = androidx.lifecycle.ViewModelLazy<VM>
