package local.z.androidshared.unit.ui_colorsize_base

import local.z.androidshared.ColorShared
import local.z.androidshared.unit.ui_colorsize_base.ui.BgDrawable

/** A background by colour names: fill, alpha, corners, stroke and shape. */
data class CSInfo(
    val colorName: String = ColorShared.Name.ban.name,
    val topLeftRadius: Int = 0,
    val topRightRadius: Int = 0,
    val bottomLeftRadius: Int = 0,
    val bottomRightRadius: Int = 0,
    val strokeColor: String = "",
    val strokeWidth: Float = 0f,
    val shape: BgDrawable.Config.Shape = BgDrawable.Config.Shape.rect,
    val alpha: Float = 1f,
)
