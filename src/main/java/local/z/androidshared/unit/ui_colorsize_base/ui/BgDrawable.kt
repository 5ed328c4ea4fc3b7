package local.z.androidshared.unit.ui_colorsize_base.ui

import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import local.z.androidshared.unit.ui_colorsize_base.CSInfo
import local.z.androidshared.unit.ui_colorsize_base.ColorTool

/** The drawable of a CSInfo, in the colours of the current skin. */
class BgDrawable(val info: CSInfo) : GradientDrawable() {
    class Config {
        enum class Shape { rect, capsule }
    }

    init {
        setColor(ColorTool.getNowColor(info.colorName))
        alpha = (info.alpha * 255).toInt()
        if (info.strokeWidth > 0f) setStroke(info.strokeWidth.toInt().coerceAtLeast(1), ColorTool.getNowColor(info.strokeColor))
        cornerRadii = floatArrayOf(
            info.topLeftRadius.toFloat(), info.topLeftRadius.toFloat(),
            info.topRightRadius.toFloat(), info.topRightRadius.toFloat(),
            info.bottomRightRadius.toFloat(), info.bottomRightRadius.toFloat(),
            info.bottomLeftRadius.toFloat(), info.bottomLeftRadius.toFloat()
        )
    }

    override fun onBoundsChange(r: Rect) {
        super.onBoundsChange(r)
        if (info.shape == Config.Shape.capsule) cornerRadius = r.height() / 2f
    }
}
