package local.z.androidshared.tools

import android.app.Activity
import android.content.Intent
import android.os.Bundle

object ActTool {
    /** Opens cls on top of act, with the bundle as its extras. */
    fun add(act: Activity?, cls: Class<*>, bundle: Bundle? = null) {
        // With no activity, nothing opens and nothing is reported.
        if (act == null) return
        val intent = Intent(act, cls)
        bundle?.let { intent.putExtras(it) }
        act.startActivity(intent)
    }
}
