/*
 * Turns a time value into epoch seconds.
 */
package local.z.androidshared.tools

import java.text.SimpleDateFormat
import java.util.Locale

object JsonTool {
    /** "2024-01-04 10:00:00" or seconds -> seconds; anything else gives default. */
    fun getTime(str: String, default: Int): Int {
        // A plain integer is taken as seconds already. A parse error or a null parse result falls
        // to default.
        str.trim().toIntOrNull()?.let { return it }
        return try {
            (SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(str.trim())!!.time / 1000).toInt()
        } catch (e: Exception) {
            default
        }
    }
}
