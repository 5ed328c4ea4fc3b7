package local.z.androidshared.libs.myphoto

interface MyPhotoCallback {
    /** The picture could not be had; the message says why. */
    fun photoError(statusMsg: String)
}
