package local.z.androidshared.tools

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.widget.ImageView
import local.z.androidshared.ColorShared
import local.z.androidshared.ConstShared.Category
import local.z.androidshared.ConstShared.Subclass
import local.z.androidshared.libs.myphoto.MyPhoto
import local.z.androidshared.unit.ui_colorsize_base.ColorTool

/** Banner pictures made on the phone: a generic picture with the name written over it. */
object ImageComposeTool {
    /** How many generic pictures the server holds. */
    private const val GENERIC_COUNT = 20

    /**
     * From 1 to 20 inclusive.
     */
    fun getRandomNumber(): String = (1..GENERIC_COUNT).random().toString()

    /**
     * Writes name (and what it is) over the picture at bgUrl, or over the skin's main colour when
     * that can't be had, shows it in img and keeps it in the photo cache under targetUrl, so the
     * next load of targetUrl finds it.
     */
    fun addJob(img: ImageView, big: Boolean, name: String, category: Category, subclass: Subclass, bgUrl: String, targetUrl: String) {
        MyPhoto.fetch(bgUrl) { bg, _ ->
            val w = if (big) 750 else 375
            // A 10:3 banner: 750×225 when big, 375×112 when small (0.3×375 = 112.5, truncated).
            val h = (w * 0.3f).toInt()
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // The picture is stretched to fill the whole banner; its aspect ratio is not kept.
            if (bg != null) canvas.drawBitmap(bg, null, Rect(0, 0, w, h), null)
            else canvas.drawColor(ColorTool.getNowColor(ColorShared.Name.btnPrimary.name))
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = ColorTool.getNowColor(ColorShared.Name.btnPrimaryText.name)
                textAlign = Paint.Align.CENTER
                // The name is 30% of the height and centred horizontally. Its baseline is at
                // mid-height.
                textSize = h * 0.3f
            }
            canvas.drawText(name, w / 2f, h * 0.5f, paint)
            paint.textSize = h * 0.14f
            // The name is passed empty, so only the titles show, e.g. 诗文·类型.
            canvas.drawText(StringTool.getJoinedFilterName(category, subclass, ""), w / 2f, h * 0.78f, paint)
            // Cached before it is shown, so the next load of targetUrl finds it even when this
            // view is skipped.
            MyPhoto.save(targetUrl, bitmap)
            // A recycled view whose tag now names another url keeps its own picture.
            if (img.tag == null || img.tag == targetUrl) img.setImageBitmap(bitmap)
        }
    }
}
