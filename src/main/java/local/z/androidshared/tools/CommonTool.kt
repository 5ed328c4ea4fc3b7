/*
 * Reads the clock, as whole seconds since the epoch or as milliseconds.
 */
package local.z.androidshared.tools

object CommonTool {
    /** Now in seconds. */
    val now: Int get() = (System.currentTimeMillis() / 1000).toInt()

    fun getNowMill(): Long = System.currentTimeMillis()
}
