package local.z.androidshared.unit.ui_colorsize_base

import local.z.androidshared.ColorShared
import local.z.androidshared.tools.SharePreferenceTool

/** The skin: the colour of a name in the day or night palette (setting "night"). */
object ColorTool {
    var isNight = false

    fun getNowColor(name: String): Int {
        val c = ColorShared.Name.values().firstOrNull { it.name == name } ?: ColorShared.Name.black
        return if (isNight) c.night else c.day
    }

    /** Re-reads the skin setting. */
    fun refresh() {
        isNight = SharePreferenceTool.getBool("night", false)
    }
}
