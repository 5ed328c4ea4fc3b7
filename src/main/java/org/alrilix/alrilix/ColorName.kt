/*
 * Lists the color names defined for this app.
 */
package org.alrilix.alrilix

/**
 * 在这里设置颜色名字
 */
enum class ColorName {
    bgLighter,
    selectionBlue,
    menuBlack,
    tabIndicator
}
