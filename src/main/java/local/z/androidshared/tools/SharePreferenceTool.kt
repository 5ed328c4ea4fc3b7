/*
 * Wraps the "shared" preferences file with typed getters, and with a save that picks the typed put
 * from the value's runtime type.
 */
package local.z.androidshared.tools

import android.content.Context
import android.content.SharedPreferences
import local.z.androidshared.Shared

/** The app's key-value store. */
object SharePreferenceTool {
    /**
     * Fetched again on every access, so every call needs Shared.instance.
     */
    private val sp: SharedPreferences
        get() = Shared.instance.getSharedPreferences("shared", Context.MODE_PRIVATE)

    fun getString(key: String, default: String = ""): String = sp.getString(key, default) ?: default

    fun getInt(key: String, default: Int = 0): Int = sp.getInt(key, default)

    fun getBool(key: String, default: Boolean = false): Boolean = sp.getBoolean(key, default)

    fun remove(key: String) = sp.edit().remove(key).apply()

    fun save(key: String, value: Any) {
        val e = sp.edit()
        // Boolean, Int, Long and Float keep their types. Anything else is stored as its toString,
        // so it must be read back with getString.
        when (value) {
            is Boolean -> e.putBoolean(key, value)
            is Int -> e.putInt(key, value)
            is Long -> e.putLong(key, value)
            is Float -> e.putFloat(key, value)
            else -> e.putString(key, value.toString())
        }
        // apply writes to disk in the background, while the new value can be read at once.
        e.apply()
    }
}
