/*
 * Shows a short toast from any thread by posting it to the main thread.
 */
package local.z.androidshared.unit

import android.widget.Toast
import local.z.androidshared.Shared
import local.z.androidshared.tools.ThreadTool

object Ctoast {
    fun show(msg: String) {
        ThreadTool.postMain { Toast.makeText(Shared.instance, msg, Toast.LENGTH_SHORT).show() }
    }
}
