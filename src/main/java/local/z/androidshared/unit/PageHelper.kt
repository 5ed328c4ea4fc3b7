package local.z.androidshared.unit

import android.app.Activity
import local.z.androidshared.mylog

/** Follows which page of an activity is showing. */
class PageHelper(val activity: Activity) {
    /**
     * Only logs. from names the caller.
     */
    fun update(from: String) {
        mylog("page update from $from on ${activity.javaClass.simpleName}")
    }
}
