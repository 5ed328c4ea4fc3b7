package sync

import local.z.androidshared.mylog
import local.z.androidshared.user.User

/** Keeps a signed-in user's data in step with the server; without a user there is nothing to sync. */
object DataSync {
    fun sync() {
        if (!User.hasLogin()) {
            mylog("DataSync: not signed in, nothing to sync")
            return
        }
        User.pullVip { mylog("DataSync: user ${User.uid} synced") }
    }
}
