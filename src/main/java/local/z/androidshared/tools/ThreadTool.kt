/*
 * Runs blocks on one background daemon thread, or on the main thread after an optional delay.
 */
package local.z.androidshared.tools

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ThreadTool {
    /** One background thread, so database jobs run in the order they were posted. */
    val executor: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "ThreadTool").apply { isDaemon = true } }
    private val main = Handler(Looper.getMainLooper())

    /**
     * An Exception is caught and logged, so a failing job is not thrown on the worker thread.
     */
    fun post(block: () -> Unit) {
        executor.execute {
            try {
                block()
            } catch (e: Exception) {
                local.z.androidshared.mylog(e)
            }
        }
    }

    /**
     * The delay is in milliseconds, and the block runs on the main looper, so it may touch views.
     */
    fun postMain(delay: Long = 0, block: () -> Unit) {
        main.postDelayed(block, delay)
    }
}
