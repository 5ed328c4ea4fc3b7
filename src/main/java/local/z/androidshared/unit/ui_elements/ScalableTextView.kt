package local.z.androidshared.unit.ui_elements

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import local.z.androidshared.tools.SharePreferenceTool
import local.z.androidshared.unit.ui_colorsize_base.CSInfo
import local.z.androidshared.unit.ui_colorsize_base.ColorTool
import local.z.androidshared.unit.ui_colorsize_base.ui.BgDrawable

/** A TextView coloured by colour names whose size follows the user's text scale (setting "txtscale"). */
class ScalableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    var colorName = ""
        private set

    fun setTextColorName(name: String) {
        colorName = name
        setTextColor(ColorTool.getNowColor(name))
    }

    fun setBg(colorName: String, radius: Int, alpha: Float) {
        background = BgDrawable(CSInfo(colorName, radius, radius, radius, radius, alpha = alpha))
    }

    /** sizePx at a text scale of 1, with lines spaced by lineSpacing. */
    fun setTargetSize(sizePx: Int, lineSpacing: Float) {
        val scale = SharePreferenceTool.getInt("txtscale", 100) / 100f
        setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx * scale)
        setLineSpacing(0f, lineSpacing)
    }
}
