package local.z.androidshared

import android.util.Log
import local.z.androidshared.tools.DisplayTool
import org.json.JSONObject

/** The app's log line; an exception is logged with its stack trace. */
fun mylog(msg: Any?) {
    // Log.w with the throwable prints its stack trace. Anything else, null included, is logged as
    // its toString.
    if (msg is Throwable) Log.w("mylog", msg.toString(), msg) else Log.d("mylog", msg.toString())
}

/** dp to px */
val Int.dp: Int get() = DisplayTool.dpToPx(this)

fun dp(value: Int): Int = DisplayTool.dpToPx(value)

/** "Leixing" -> Subclass.Leixing; an unknown name gives Undefined. */
fun String.getSubclass(): ConstShared.Subclass =
    ConstShared.Subclass.values().firstOrNull { it.name == this } ?: ConstShared.Subclass.Undefined

/** "Poem" -> Category.Poem; an unknown name gives Undefined. */
fun String.getCategory(): ConstShared.Category =
    ConstShared.Category.values().firstOrNull { it.name == this } ?: ConstShared.Category.Undefined

/** Like optString, but a missing key or a JSON null gives "" instead of "null". */
fun JSONObject.optStringAvoidNull(key: String): String =
    if (isNull(key)) "" else optString(key, "")

/** Inserts at index, or appends when the list is shorter than index. */
fun <T> safeAdd(list: MutableList<T>, index: Int, item: T) {
    // 0..size is the valid insert range, and index == size appends. With size 3, an index of 5 or
    // -1 also appends.
    if (index in 0..list.size) list.add(index, item) else list.add(item)
}

/**
 * Same rule as safeAdd for a whole collection. An empty collection changes nothing.
 */
fun <T> safeAddAll(list: MutableList<T>, index: Int, items: Collection<T>) {
    if (index in 0..list.size) list.addAll(index, items) else list.addAll(items)
}
