/*
 * Two bottom header kinds: a text banner and a timer banner.
 */
package ir.jallavan.services.ui.main.view

internal enum class BottomHeaderViewType {
    BANNER_TEXT,
    BANNER_TIMER
}
