package local.z.androidshared.unit.ui_colorsize_base.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import local.z.androidshared.unit.ui_colorsize_base.CSInfo

/** A LinearLayout whose background is given by colour names, so it follows the skin. */
class ColorLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var csInfo: CSInfo? = null
        private set

    fun setBg(info: CSInfo) {
        csInfo = info
        background = BgDrawable(info)
    }

    fun setBg(colorName: String, radius: Int = 0, alpha: Float = 1f) =
        setBg(CSInfo(colorName, radius, radius, radius, radius, alpha = alpha))

    /** Applies the background again, e.g. after a skin change. */
    fun refreshBg() {
        csInfo?.let { setBg(it) }
    }
}
