/*
 * onCreate decodes the source Uri, picks the frame ratio, and stacks CropView above a confirm
 * button. CropView maps touch deltas through its draw scale into picture pixels and clamps each
 * move. finishCrop cuts the frame out through cropped() and writes it to the cache directory.
 */
package local.z.androidshared.libs.imagecropper

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import java.io.File
import local.z.androidshared.unit.BaseActivitySharedS2

/**
 * The crop page: the picture with a frame of the asked aspect ratio (as large as fits); dragging
 * moves the frame, 确定 saves the framed area as a JPEG file and answers with its Uri. A picture
 * that can't be read answers with no result.
 */
class CropImageActivity : BaseActivitySharedS2() {
    lateinit var cropView: CropView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source = intent.getParcelableExtra<Uri>(CropImage.EXTRA_SOURCE)
        // A missing Uri, a stream that won't open or throws, or bytes that don't decode all end in
        // null.
        val bitmap = source?.let { uri ->
            try {
                contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }
        }
        if (bitmap == null) {
            // The reply is RESULT_OK but has no result extra, so CropImage.getActivityResult gives
            // null.
            setResult(RESULT_OK, Intent())
            finish()
            return
        }
        // A fixed ratio is aspectX/aspectY, so 16 and 9 give about 1.78. Otherwise the picture's
        // own width/height is used, and the frame starts as the whole picture.
        val ratio = if (intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT, false))
            intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1).toFloat() / intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1)
        else bitmap.width.toFloat() / bitmap.height
        cropView = CropView(this, bitmap, ratio)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // A height of 0 with weight 1 gives the picture all the height the button leaves.
        root.addView(cropView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        root.addView(Button(this).apply {
            text = "确定"
            setOnClickListener { finishCrop() }
        })
        setContentView(root)
    }

    fun finishCrop() {
        val file = File(cacheDir, "crop_${System.currentTimeMillis()}.jpg")
        file.outputStream().use { cropView.cropped().compress(Bitmap.CompressFormat.JPEG, 95, it) }
        setResult(RESULT_OK, Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)))
        finish()
    }

    /** Shows the picture and the frame; the frame is kept in picture pixels. */
    @SuppressLint("ViewConstructor")
    class CropView(context: Context, private val bitmap: Bitmap, ratio: Float) : View(context) {
        /** The framed area of the picture, in its own pixels. */
        val frame: RectF
        private val paint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = 4f
            color = Color.WHITE
        }
        private var lastX = 0f
        private var lastY = 0f

        /**
         * Start with the full width; if the matching height is too tall, use the full height and
         * center the frame. For example, a 1000x800 picture at ratio 1 gives h 1000 > 800, so the
         * frame is 800x800 at left 100, top 0.
         */
        init {
            var w = bitmap.width.toFloat()
            var h = w / ratio
            if (h > bitmap.height) {
                h = bitmap.height.toFloat()
                w = h * ratio
            }
            frame = RectF((bitmap.width - w) / 2, (bitmap.height - h) / 2, (bitmap.width + w) / 2, (bitmap.height + h) / 2)
        }

        /**
         * This factor fits the whole picture in the view. The floor avoids dividing by zero before
         * the view has a size.
         */
        private fun scale() = minOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height).coerceAtLeast(0.0001f)

        override fun onDraw(canvas: Canvas) {
            val s = scale()
            canvas.save()
            canvas.scale(s, s)
            canvas.drawBitmap(bitmap, 0f, 0f, null)
            canvas.drawRect(frame, paint)
            canvas.restore()
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.x
                    lastY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    val s = scale()
                    // Converts view pixels back to picture pixels: at scale 0.5, a 10 px drag
                    // moves the frame 20 picture pixels.
                    moveBy((event.x - lastX) / s, (event.y - lastY) / s)
                    lastX = event.x
                    lastY = event.y
                }
            }
            // Consuming the down event is what keeps the move events coming.
            return true
        }

        /** Moves the frame, keeping it inside the picture. */
        fun moveBy(dx: Float, dy: Float) {
            // The frame edges stay within 0..width and 0..height: with left at 100, a dx of -150
            // becomes -100.
            val x = dx.coerceIn(-frame.left, bitmap.width - frame.right)
            val y = dy.coerceIn(-frame.top, bitmap.height - frame.bottom)
            frame.offset(x, y)
            invalidate()
        }

        fun cropped(): Bitmap {
            val r = Rect()
            // createBitmap refuses a zero width or height, hence the minimum size of 1.
            frame.round(r)
            return Bitmap.createBitmap(bitmap, r.left, r.top, r.width().coerceAtLeast(1), r.height().coerceAtLeast(1))
        }
    }
}
