package local.z.androidshared

import android.app.Activity
import android.app.Application
import java.lang.ref.WeakReference
import local.z.androidshared.data.SharedDatabase

/** Process-wide state of the shared module; App fills it in onCreate. */
object Shared {
    /**
     * lateinit: reading instance or db before App sets them throws.
     */
    lateinit var instance: Application
    lateinit var db: SharedDatabase
    var isDebug = false

    /** Compact lists (poem, author, book); stored under "simplemode". */
    var isSimpleMode = false

    /** Shortest gap in seconds between two launch ads. */
    var limitCpSeconds = 120

    /**
     * Weak, so a finished root page is not kept alive, and rootAct then gives null.
     */
    var rootRef: WeakReference<Activity>? = null
    val rootAct: Activity? get() = rootRef?.get()
}
