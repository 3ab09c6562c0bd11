/*
 * Groups player settings, of which only the playback Speed enum is defined.
 */
package ir.jallavan.vod.ui.activity.videoPlayer

class VodPlayerActivityViewModel {


    class PlayerSettings {

        enum class Speed(val id: Int, val value: Float, val title: String) {
            VSLOW(0, 0.5f, "0.5x"),
            SLOW(1, 0.75f, "0.75x"),
            NORMAL(2, 1f, "1x(معمولی)"),
            FAST(3, 1.25f, "1.25x"),
            VFAST(4, 1.5f, "1.5x");

            companion object {
                private val map = values().associateBy(Speed::id)
                /**
                 * Lookup by id: fromInt(2) gives NORMAL at 1f, while fromInt(5) gives null.
                 */
                fun fromInt(id: Int) = map[id]
            }
        }

    }
}
