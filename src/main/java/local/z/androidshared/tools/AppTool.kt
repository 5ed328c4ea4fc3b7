package local.z.androidshared.tools

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import java.lang.ref.WeakReference
import local.z.androidshared.datacenter.DataCenterSpecial

object AppTool {
    /**
     * A weak reference, so a finished activity is not held here; topActivity gives null then.
     */
    var topRef: WeakReference<Activity>? = null

    /** The resumed activity, kept by the app's lifecycle callbacks. */
    val topActivity: Activity? get() = topRef?.get()

    /**
     * Unwraps each ContextWrapper's baseContext until an Activity turns up. An Application, or any
     * chain without an activity, gives null.
     */
    fun getActivity(context: Context?): Activity? {
        var c = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    /** Hanvon (汉王) e-ink readers show the plain feed without pictures and banners. */
    fun isHanWang(): Boolean = Build.MANUFACTURER.equals("hanvon", true) || Build.MANUFACTURER.equals("hanwang", true)

    /** A special topic is served from DataCenterSpecial instead of the server. */
    fun isSpecial(name: String): Boolean = DataCenterSpecial.isSpecial(name.trim())
}
