package ir.jallavan.services.domain.model

/**
 * An ad; image names one of the app's drawables.
 */
data class AdsData(val image: String)
