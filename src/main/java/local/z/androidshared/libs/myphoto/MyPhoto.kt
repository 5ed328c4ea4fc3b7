package local.z.androidshared.libs.myphoto

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.Executors
import local.z.androidshared.Shared
import local.z.androidshared.tools.ThreadTool

/** Pictures from the net, kept in a file cache under their address. */
object MyPhoto {
    /**
     * At most two downloads run at once; the rest wait in the queue.
     */
    private val executor = Executors.newFixedThreadPool(2) { Thread(it, "MyPhoto").apply { isDaemon = true } }

    fun cacheFile(url: String): File {
        // The MD5 hex of the address gives a 32-character file name, whatever characters the
        // address holds.
        val md5 = MessageDigest.getInstance("MD5").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }
        return File(File(Shared.instance.cacheDir, "myphoto").apply { mkdirs() }, md5)
    }

    /** The picture at url, from the cache or the net; null with the reason when it can't be had. */
    fun fetch(url: String, done: (Bitmap?, String) -> Unit) {
        executor.execute {
            val file = cacheFile(url)
            var msg = "OK"
            // A file already in the cache is used without going to the net.
            if (!file.exists()) {
                try {
                    val conn = URL(url).openConnection() as HttpURLConnection
                    conn.connectTimeout = 5000
                    conn.readTimeout = 5000
                    if (conn.responseCode == HttpURLConnection.HTTP_OK) conn.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
                    else msg = "HTTP ${conn.responseCode}"
                    conn.disconnect()
                } catch (e: Exception) {
                    msg = e.toString()
                }
            }
            val bitmap = if (file.exists()) BitmapFactory.decodeFile(file.path) else null
            // No bitmap and no other reason means the bytes were there but could not be decoded.
            if (bitmap == null && msg == "OK") msg = "不是图片"
            // The answer is posted to the main thread, so done may touch views.
            ThreadTool.postMain { done(bitmap, msg) }
        }
    }

    fun save(url: String, bitmap: Bitmap) {
        // This replaces the cached file, so later fetches of url get this bitmap.
        cacheFile(url).outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }
}

/** Shows the picture at url; placeholder (-1: none) shows meanwhile. */
fun ImageView.loadImg(url: String, placeholder: Int, callback: MyPhotoCallback? = null) {
    if (placeholder != -1) setImageResource(placeholder)
    // Set before the fetch so the answer can be matched against it.
    tag = url
    MyPhoto.fetch(url) { bitmap, msg ->
        // a recycled view may show another address by now
        if (tag != url) return@fetch
        if (bitmap != null) setImageBitmap(bitmap) else callback?.photoError(msg)
    }
}
