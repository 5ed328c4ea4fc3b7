package org.alrilix.alrilix

import local.z.androidshared.mylog
import local.z.androidshared.user.User

/** Work the home page starts once it is set up, off the main thread. */
object AppInit {
    fun load() {
        User.load()
        mylog("AppInit load: user ${if (User.hasLogin()) User.uid else "not signed in"}")
    }
}
