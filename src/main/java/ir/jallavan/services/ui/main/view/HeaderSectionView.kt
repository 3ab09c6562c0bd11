/*
 * A header view inflated from its own layout, holding a title, subtitle, button and two images,
 * all hidden at start and styled with Theme fonts, sizes and colors. Callers set clickOnButton to
 * react to button taps. setColors switches the title and subtitle between white and their theme
 * colors.
 */
package ir.jallavan.services.ui.main.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import ir.jallavan.rghapp.Theme
import ir.rubx.bapp.R

internal class HeaderSectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var bottomImageView: ImageView? = null
    private var topImageView: ImageView? = null
    private var button: Button? = null
    /**
     * Read at each click, so it can be set or replaced any time after construction; null means
     * taps do nothing.
     */
    var clickOnButton: (() -> Unit)? = null

    init {
        initViews()
    }

    private fun initViews() {
        // Attaches the inflated layout to this view, so the findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.svc_header_section, this, true)
        titleView = findViewById(R.id.header_title)
        // The title uses a safe call, so a missing header_title view is skipped, while the other
        // views use !! and throw if absent.
        titleView?.let {
            it.visibility = View.GONE
            it.typeface = Theme.getMediumTypeface()
            // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
            // second time.
            it.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                it.resources.getDimension(R.dimen.svc_header_font_size)
            )
            it.setTextColor(Theme.getColor("services_title_color"))
        }
        subtitleView = findViewById(R.id.header_subtitle)
        subtitleView!!.also {
            it.visibility = View.GONE
            it.typeface = Theme.getRegularTypeface()
            it.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                it.resources.getDimension(R.dimen.svc_sub_title_font_size)
            )
            it.setTextColor(Theme.getColor("services_sub_title_color"))
        }
        button = findViewById(R.id.btnGet)
        button!!.also {
            it.visibility = View.GONE
            it.typeface = Theme.getRegularTypeface()
            it.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                it.resources.getDimension(R.dimen.svc_btn_text_font_size)
            )
            it.setTextColor(Theme.getColor("services_btn_txt_color"))
            it.setBackgroundColor(Theme.getColor("services_btn_back_color"))
            it.setOnClickListener {
                clickOnButton?.invoke()
            }
        }
        bottomImageView = findViewById(R.id.ivImageBottom)
        bottomImageView!!.also {
            it.visibility = View.GONE
        }
        topImageView = findViewById(R.id.ivImageTop)
        topImageView!!.also {
            it.visibility = View.GONE
        }

    }

    fun setColors(isHalf: Boolean) {
        // When isHalf is true both texts become white; otherwise they return to the same theme
        // colors set in initViews.
        titleView?.setTextColor(if (isHalf) Color.WHITE else Theme.getColor("services_title_color"))
        subtitleView?.setTextColor(if (isHalf) Color.WHITE else Theme.getColor("services_sub_title_color"))
    }
}
