package menu

import android.content.Context
import android.widget.PopupWindow
import core.AppState

/** The popup menu of the home page; one shows at a time and closes on a page or tab change. */
class SelectMenu(context: Context) : PopupWindow(context) {
    fun hide() {
        if (isShowing) dismiss()
    }

    companion object {
        fun hide() {
            AppState.popupRef?.get()?.hide()
        }
    }
}
