package local.z.androidshared.unit.ui_colorsize_base.ui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/** An empty drawable of a given size, used as a gap between views. */
class AlphaDrawable(private val width: Int, private val height: Int) : Drawable() {
    override fun draw(canvas: Canvas) {}
    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSPARENT
    override fun getIntrinsicWidth(): Int = width
    override fun getIntrinsicHeight(): Int = height
}
