/*
 * Shows a section's items as a horizontally scrolling row of text cells. The row hands itself to
 * its layout manager. setItems swaps in a RowAdapter only when the items differ.
 * MovieCategoryItemView reuses RowAdapter in the same way.
 */
package ir.jallavan.services.ui.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal row of collections.
 */
internal class CollectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    init {
        layoutManager = CollectionViewLayoutManager().also {
            it.orientation = HORIZONTAL
            it.collectionView = this
        }
    }

    /**
     * Lists compare by contents, so a new list with equal strings keeps the adapter. With no
     * adapter yet, the null result differs and an adapter is set.
     */
    fun setItems(items: List<String>) {
        // A row already showing these items keeps its adapter, and with it its scroll position.
        if ((adapter as RowAdapter?)?.items != items) adapter = RowAdapter(items)
    }
}

/**
 * Shows each item of a row as its title.
 */
internal class RowAdapter(val items: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Raw pixels, the same on every side.
            setPadding(16, 16, 16, 16)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = items[position]
    }

    override fun getItemCount() = items.size
}
