package local.z.androidshared

/** Colour names of the skin; ColorTool maps them to the colours of the day or night palette. */
object ColorShared {
    /**
     * Callers pass Name.x.name to ColorTool.getNowColor, so the constant's name is the key, and
     * renaming one changes the key.
     */
    enum class Name(val day: Int, val night: Int) {
        background(0xFFF5F2EA.toInt(), 0xFF1C1C1C.toInt()),
        ban(0xFFFFFFFF.toInt(), 0xFF2A2A2A.toInt()),
        black(0xFF222222.toInt(), 0xFFE0E0E0.toInt()),
        black666(0xFF666666.toInt(), 0xFFB0B0B0.toInt()),
        black999(0xFF999999.toInt(), 0xFF808080.toInt()),
        btnPrimary(0xFFB0413E.toInt(), 0xFF9A3A37.toInt()),
        btnPrimaryText(0xFFFFFFFF.toInt(), 0xFFF0F0F0.toInt()),
        chaodaiTag(0xFF8C7B5A.toInt(), 0xFF8C7B5A.toInt()),
        tabSelected(0xFF222222.toInt(), 0xFFEEEEEE.toInt()),
        tabNormal(0xFF888888.toInt(), 0xFF8A8A8A.toInt()),
    }
}
