package core

import android.app.Activity
import java.lang.ref.WeakReference
import local.z.androidshared.Shared
import local.z.androidshared.unit.ui_colorsize_base.ColorTool
import menu.SelectMenu
import org.alrilix.alrilix.HomeActivity

/** What the app knows about its open pages. */
object AppState {
    /** Every activity that is created and not yet destroyed. */
    val activityList = mutableListOf<Activity>()

    /** The popup menu that is showing, if any. */
    var popupRef: WeakReference<SelectMenu>? = null

    /**
     * Weak, so holding the current page never keeps a finished activity alive.
     */
    var currentRef: WeakReference<Activity>? = null
    var home: WeakReference<HomeActivity>? = null

    /** The skin: ColorTool's palette. */
    val theme = ColorTool

    fun setCurrentActivity(activity: Activity) {
        currentRef = WeakReference(activity)
    }

    /** The home page is the root of the app. */
    fun setHomeRef(ref: WeakReference<HomeActivity>) {
        home = ref
        // Shared keeps its own reference to the same page. If ref is already cleared, rootRef
        // holds null.
        Shared.rootRef = WeakReference(ref.get())
    }
}
