package local.z.androidshared.tools

import android.content.Context
import local.z.androidshared.Shared

/** The user's settings, kept apart from the app's own keys. */
object DataToolShared {
    private val sp get() = Shared.instance.getSharedPreferences("setting", Context.MODE_PRIVATE)

    fun getSetting(key: String): String = sp.getString(key, "") ?: ""

    /**
     * Everything is stored as its toString, so getSetting gives "true" for true.
     */
    fun setSetting(key: String, value: Any) = sp.edit().putString(key, value.toString()).apply()
}
