// Stand-in for Anko's click listener (org.jetbrains.anko), which no registry serves.
package org.jetbrains.anko.sdk25.coroutines

import android.view.View

/** Runs the block on each click of the view. */
fun View.onClick(handler: (v: View?) -> Unit) {
    // Calls the handler directly, while Anko launches it as a coroutine.
    setOnClickListener { handler(it) }
}
