/*
 * Returns the typefaces and colours the services views use. A colour key that does not match
 * exactly silently gives black, so keys must be spelled exactly.
 */
package ir.jallavan.rghapp

import android.graphics.Color
import android.graphics.Typeface

/**
 * The app's fonts and its colours by key.
 */
object Theme {
    fun getMediumTypeface(): Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)

    fun getRegularTypeface(): Typeface = Typeface.DEFAULT

    fun getColor(key: String): Int = when (key) {
        "services_title_color" -> 0xFF212121.toInt()
        "services_sub_title_color" -> 0xFF616161.toInt()
        "services_btn_txt_color" -> Color.WHITE
        "services_btn_back_color" -> 0xFF1E88E5.toInt()
        else -> Color.BLACK
    }
}
