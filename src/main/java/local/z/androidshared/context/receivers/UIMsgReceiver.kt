package local.z.androidshared.context.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.lang.ref.WeakReference

/** Hands the app's local "refresh_ui…" broadcasts to its listener as a refresh request. */
class UIMsgReceiver : BroadcastReceiver() {
    /** A view that restyles itself when the UI is refreshed. */
    interface BaseRefreshUI {
        fun callRefreshUI()
    }

    /** The page behind a receiver; the progress and result calls are optional. */
    interface Listener {
        fun onRefreshRequest()
        fun onProgress(key: String, current: Int, total: Int) {}
        fun onFailure(key: String, code: Int, error: String) {}
        fun onFinish() {}
        fun onMessage(message: String) {}
        fun onStatus(status: Int) {}
        fun onCancel() {}
        fun onResponse(key: String, code: Int, body: String) {}
    }

    /**
     * Weak, so the receiver never keeps its page alive. Once it is cleared, broadcasts are
     * dropped.
     */
    var listener: WeakReference<Listener>? = null

    override fun onReceive(context: Context, intent: Intent) {
        // Prefix match, so any action that starts with refresh_ui counts, and a null action is
        // ignored. Only onRefreshRequest is ever called from here.
        if (intent.action?.startsWith("refresh_ui") == true) listener?.get()?.onRefreshRequest()
    }
}
