package ir.jallavan.services.ui.main.view

import android.content.res.Configuration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class CollectionViewLayoutManager() : LinearLayoutManager(null) {

    /**
     * Must be set before the first layout pass, or reading it throws.
     */
    lateinit var collectionView: CollectionView

    // Sizes each item so that 7 (landscape) or 3 (portrait) fit, with a part of the next one visible.
    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
        val orientation =
            collectionView.context.resources.configuration.orientation
        val columns = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            7
        } else {
            3
        }
        // Example: portrait width 1080 gives 1080 / 3.4 = 317 px per item; landscape 1920 gives
        // 1920 / 7.4 = 259 px.
        lp?.width = (width / (columns + .4f)).toInt()
        // Returning true keeps the child's params, now carrying the width set here.
        return true
    }
}
