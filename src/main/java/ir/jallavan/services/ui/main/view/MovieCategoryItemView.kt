/*
 * A row of text cells like CollectionView, laid out by its own layout manager and filled through
 * the shared RowAdapter.
 */
package ir.jallavan.services.ui.main.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal row of movie categories.
 */
class MovieCategoryItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    init {
        layoutManager = MovieCategoryItemViewLayoutManager().also {
            it.orientation = HORIZONTAL
            it.movieCategoryItemView = this
        }
    }

    fun setItems(items: List<String>) {
        // Keeps the adapter when the items are equal, so the once-a-second rebind keeps the row
        // where it was scrolled.
        if ((adapter as RowAdapter?)?.items != items) adapter = RowAdapter(items)
    }
}
