/*
 * Three kinds of action list, as enum constants.
 */
package ir.jallavan.services.ui.main.view.homePageCells.actionList

internal enum class ActionListType {
    PREDICTION,
    CIRCULAR_IMAGE,
    ROUND_RECT_IMAGE,
}
