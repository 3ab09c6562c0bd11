/*
 * A grid layout manager that calls an optional listener after each finished layout pass, so its
 * owner can act once items are placed.
 */
package ir.jallavan.services.ui.main

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class NotifyingGridLayoutManager(context: Context, spanCount: Int) :
    GridLayoutManager(context, spanCount) {

    var layoutCompletedListener: OnLayoutCompletedListener? = null

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // Runs after super, so the listener sees the completed layout.
        layoutCompletedListener?.onLayoutCompleted()
    }

    interface OnLayoutCompletedListener {
        fun onLayoutCompleted()
    }
}
