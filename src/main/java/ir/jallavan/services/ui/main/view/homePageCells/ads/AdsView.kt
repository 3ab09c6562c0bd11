/*
 * A frame view that inflates its own layout and shows one image, picked by name from the app's
 * drawables whenever setData gets non-null data.
 */
package ir.jallavan.services.ui.main.view.homePageCells.ads

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import ir.jallavan.services.domain.model.AdsData
import ir.rubx.bapp.R

internal class AdsView(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {
    /**
     * Assigned in initViews during init, so it is ready before setData can run.
     */
    private lateinit var imageView: ImageView

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.svc_ads_view, this, true)
        imageView = findViewById(R.id.ivAdsImage)

    }

    fun setData(data: AdsData?) {
        // Null data leaves the current image as it is.
        if (null != data) {
            // The image is a drawable of this app, named in the page's data.
            imageView.setImageResource(resources.getIdentifier(data.image, "drawable", context.packageName))
        }

    }

}
