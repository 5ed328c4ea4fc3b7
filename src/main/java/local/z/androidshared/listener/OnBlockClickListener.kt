package local.z.androidshared.listener

import android.os.SystemClock
import android.view.View

/** A click listener that lets through one click per half second, so a double tap opens nothing twice. */
abstract class OnBlockClickListener : View.OnClickListener {
    private var last = 0L

    abstract fun onBlockClick(view: View)

    override fun onClick(v: View) {
        val now = SystemClock.uptimeMillis()
        // The half second is timed from the last click let through. A value of 0 means none yet,
        // so the first click always passes.
        if (last != 0L && now - last < 500) return
        last = now
        onBlockClick(v)
    }
}
