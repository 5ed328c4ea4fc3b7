package base

import android.app.AlertDialog
import local.z.androidshared.tools.AppTool
import local.z.androidshared.tools.ThreadTool

object DialogHelper {
    /** A short hint over the top page that closes itself after two seconds. */
    fun showHint(msg: String): AlertDialog? {
        // With no top activity there is nothing to show the hint over, so no dialog is made and
        // null is returned.
        val act = AppTool.topActivity ?: return null
        val dialog = AlertDialog.Builder(act).setMessage(msg).create()
        dialog.show()
        ThreadTool.postMain(2000) { dismiss(dialog) }
        return dialog
    }

    /**
     * Acts only while the dialog is showing, so the delayed close in showHint does nothing if the
     * hint is already gone. A null dialog is ignored.
     */
    fun dismiss(dialog: AlertDialog?) {
        if (dialog?.isShowing == true) dialog.dismiss()
    }
}
