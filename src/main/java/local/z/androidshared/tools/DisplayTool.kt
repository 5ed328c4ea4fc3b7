/*
 * Converts dp and sp sizes to pixels with the app's display metrics, and holds screen facts that
 * start at false and 0.
 */
package local.z.androidshared.tools

import android.content.Context
import android.util.TypedValue
import local.z.androidshared.Shared

object DisplayTool {
    var fullScreen = false
    var statusBarHeight = 0
    var navigationBarHeight = 0

    private val metrics get() = Shared.instance.resources.displayMetrics

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 +
     * 0.5, so 28.
     */
    fun dpToPx(dp: Int): Int = (dp * metrics.density + 0.5f).toInt()

    fun dpToPx(dp: Float): Float = dp * metrics.density

    fun spToPx(sp: Int): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), metrics).toInt()

    fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
