/*
 * Builds the intent that opens CropImageActivity for a picture and turns its reply into an
 * ActivityResult. activity(uri) returns a builder whose setters chain. start passes the source,
 * the aspect ratio and the fix flag as extras and waits on request 203. The caller's
 * onActivityResult must match that code and then call getActivityResult.
 */
package local.z.androidshared.libs.imagecropper

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Starts the crop page for a picture and reads its result (request 203). */
object CropImage {
    const val CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203
    const val EXTRA_SOURCE = "crop_source"
    const val EXTRA_ASPECT_X = "crop_aspect_x"
    const val EXTRA_ASPECT_Y = "crop_aspect_y"
    const val EXTRA_FIX_ASPECT = "crop_fix_aspect"
    const val EXTRA_RESULT = "crop_result"

    /**
     * source may be null, and the crop page then answers with no result.
     */
    fun activity(uri: Uri?): ActivityBuilder = ActivityBuilder(uri)

    /** The crop page's answer; null when it gave none. */
    fun getActivityResult(data: Intent?): ActivityResult? =
        (data?.getParcelableExtra(EXTRA_RESULT) as Uri?)?.let { ActivityResult(it) }

    class ActivityBuilder(private val source: Uri?) {
        /**
         * The defaults are 1:1 and not fixed. The crop page ignores the ratio unless the fix flag
         * is set.
         */
        private var aspectX = 1
        private var aspectY = 1
        private var fixAspectRatio = false

        fun setAspectRatio(x: Int, y: Int): ActivityBuilder {
            aspectX = x
            aspectY = y
            return this
        }

        fun setFixAspectRatio(fix: Boolean): ActivityBuilder {
            fixAspectRatio = fix
            return this
        }

        fun start(activity: Activity) {
            val intent = Intent(activity, CropImageActivity::class.java)
                .putExtra(EXTRA_SOURCE, source)
                .putExtra(EXTRA_ASPECT_X, aspectX)
                .putExtra(EXTRA_ASPECT_Y, aspectY)
                .putExtra(EXTRA_FIX_ASPECT, fixAspectRatio)
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        }
    }

    /** The cropped picture, as a file. */
    class ActivityResult(val uri: Uri)
}
