package org.alrilix.alrilix.ad

import android.app.Activity
import local.z.androidshared.mylog
import local.z.androidshared.tools.CommonTool
import local.z.androidshared.user.User

/**
 * The launch-ad context. This build carries no ad network: a request is answered with "no ad",
 * and the page simply stays as it is.
 */
class ADContext {
    var activity: Activity? = null

    /** The place of the last request and whether an ad was shown for it. */
    var place = ""
    var shown = false

    fun start(place: String) {
        this.place = place
        shown = false
        if (User.isVip()) {
            mylog("广告 VIP 不展示广告")
            return
        }
        mylog("广告 $place 无广告可展示 at ${CommonTool.now}")
    }

    companion object {
        var instance: ADContext? = null

        /** True while the launch ad check of a cold start is still running. */
        var coldStart = true
    }
}
