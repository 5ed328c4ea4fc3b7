package local.z.androidshared.unit

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import local.z.androidshared.ColorShared
import local.z.androidshared.unit.ui_colorsize_base.ColorTool

/** The base of the app's pages. */
open class BaseActivitySharedS2 : AppCompatActivity() {
    private var pageHelper: PageHelper? = null

    /**
     * Made on the first call, then the same one is returned each time.
     */
    fun pageHelper(): PageHelper? {
        if (pageHelper == null) pageHelper = PageHelper(this)
        return pageHelper
    }

    /**
     * android.R.id.content is the frame holding the view given to setContentView.
     */
    fun rootLayout(): View = findViewById(android.R.id.content)

    /** Applies the current skin to the page. */
    open fun refreshSkin() {
        // Refreshed first, so getNowColor gives the new skin's colour.
        ColorTool.refresh()
        rootLayout().setBackgroundColor(ColorTool.getNowColor(ColorShared.Name.background.name))
    }

    /** The page's content should be loaded again. */
    open fun onReload() {}

    open fun handleBack() {
        goBack()
    }

    fun goBack() {
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // System back goes through handleBack, so a page can override it.
        handleBack()
    }
}
